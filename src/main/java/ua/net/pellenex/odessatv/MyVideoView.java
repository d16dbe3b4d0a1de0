/*
 * Measures a VideoView so that it fits the space its parent offers while keeping the
 * width-to-height ratio last passed to setVideoSize. Until both stored sizes are positive, it uses
 * the plain default size.
 */
package ua.net.pellenex.odessatv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

/**
 * Variables for Height and width.
 */
private int mVideoWidth;
private int mVideoHeight;

/**
* Constructor
* @param context
*/
public MyVideoView(Context context)
{
	super(context);
}

public MyVideoView(Context context, AttributeSet attrs, int defStyle)
{
   super(context, attrs, defStyle);
}

public MyVideoView(Context context, AttributeSet attrs)
{
   super(context, attrs);
}

/**
 * Only stores the two values; nothing here asks for a new layout, so the ratio takes effect on the
 * next measure pass.
 */
public void setVideoSize(int width, int height)
{
	mVideoWidth = width;
	mVideoHeight = height;
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
{
	int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
	int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
	if (mVideoWidth > 0 && mVideoHeight > 0) {
		
		// Compares the two ratios by cross-multiplying, so no division is needed. For example, a
		// 1920x1080 video offered 1080x1920 gives 1920*1920 > 1080*1080, so height becomes
		// 1080*1080/1920 = 607.
		if ( mVideoWidth * height  > width * mVideoHeight ) {
			height = width * mVideoHeight / mVideoWidth;
		} else if ( mVideoWidth * height  < width * mVideoHeight ) {
			width = height * mVideoWidth / mVideoHeight;
		}
	}
	setMeasuredDimension(width, height);
}


}
