/*
 * Plays one channel's video stream: onCreate reads the channel, the current show's title and its
 * progress from the starting intent, and fills the text view and the progress bar. It then hands
 * the channel's path to the video view and starts it. The prepared listener is registered before
 * setVideoURI, so it is in place when that stream is prepared.
 */
package ua.net.pellenex.odessatv.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import ua.net.pellenex.odessatv.MyVideoView;
import ua.net.pellenex.odessatv.R;
import ua.net.pellenex.odessatv.retrofit.model.Channel;

public class VideoActivity extends Activity {

    private MyVideoView videoView;
    private Channel channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The channel, its current show and the show's progress come from NotesAdapterAllChannels.
        channel = (Channel) getIntent().getSerializableExtra(getString(R.string.str_intent));
        ((TextView) findViewById(R.id.note_text)).setText(getIntent().getStringExtra(getString(R.string.intent_cur_show)));
        ((ProgressBar) findViewById(R.id.progress_bar)).setProgress(getIntent().getIntExtra(getString(R.string.intent_cur_show_progress), 0));
        videoView = findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once the stream knows its size, the view measures itself to the video's aspect ratio.
                videoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                videoView.requestLayout();
            }
        });
        // The channel extra is required here: without it, channel is null.
        videoView.setVideoURI(Uri.parse(channel.getPath()));
        videoView.start();
    }
}
