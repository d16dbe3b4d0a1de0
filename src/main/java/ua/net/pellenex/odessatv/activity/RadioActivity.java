/*
 * Plays the stream of one channel through a MediaPlayer while showing the channel's image. The
 * channel arrives as a Serializable intent extra. The player is created and prepared
 * asynchronously in onCreate, starts once prepared, and is stopped and released in onDestroy.
 */
package ua.net.pellenex.odessatv.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import ua.net.pellenex.odessatv.R;
import ua.net.pellenex.odessatv.retrofit.model.Channel;
import ua.net.pellenex.odessatv.system.AppInstance;

public class RadioActivity extends Activity {

    private VideoView videoView;
    private Channel channel;
    private ImageView imageView;
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        videoView = findViewById(R.id.video_view);
        // The extra's key is a string resource, so the sender must pass the Channel under the same
        // key.
        channel = (Channel) getIntent().getSerializableExtra(getString(R.string.str_intent));
        imageView = findViewById(R.id.image_view);
        // Picasso loads the image asynchronously and sets it on the ImageView when it arrives.
        Picasso.get().load(channel.getImage()).into(imageView);
        AppInstance.getInstance().log("Patsh " + channel.getPath());
        mediaPlayer = new MediaPlayer();
        // prepareAsync() readies the stream off the UI thread; playback starts once it is ready,
        // and a stream that can't be set or prepared plays nothing.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(channel.getPath());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() halts playback, and release() then frees the player's resources; after release
        // this player can't be used again.
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
