/*
 * Shows the channels of one genre in a staggered grid and adds each channel's current show when
 * the program server answers. The genre name comes from an intent extra and selects a channel list
 * from the genre map that MainActivity stored in AppInstance. The adapter is first set with
 * channels only. An asynchronous request for current shows then updates it, with the shows on
 * success or without them on failure. A swipe refresh repeats that request.
 */
package ua.net.pellenex.odessatv.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ua.net.pellenex.odessatv.R;
import ua.net.pellenex.odessatv.adapter.NotesAdapterAllChannels;
import ua.net.pellenex.odessatv.retrofit.ConfGetterAPI;
import ua.net.pellenex.odessatv.retrofit.model.Channel;
import ua.net.pellenex.odessatv.retrofit.model.CurShow;
import ua.net.pellenex.odessatv.system.AppInstance;

public class GenreActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private NotesAdapterAllChannels notesAdapter;
    private RecyclerView recyclerView;
    private Retrofit retrofit;
    /**
     * A one-second limit on connect, write and read sends a slow program server to onFailure
     * quickly, so the channels still appear without shows.
     */
    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.SECONDS)
            .writeTimeout(1, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.SECONDS)
            .build();
    private int colomNums = 3;
    private String genre;
    private List<CurShow> curShowList;
    private List<Channel> channels;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onRefresh() {
        // The spinner is stopped right away because the request runs asynchronously and neither
        // callback touches it. Without a network, only a toast is shown.
        if (AppInstance.getInstance().checkNetworkConnection(getApplicationContext())) {
            mSwipeRefreshLayout.setRefreshing(false);
            initializeItems();
            onRestart();
            AppInstance.getInstance().toast(getApplicationContext(), getString(R.string.str_list_channels_updated));
        } else {
            AppInstance.getInstance().toast(getApplication(), getString(R.string.str_no_internet));
        }
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Get the Display metrics
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screens 480 pixels wide or narrower get two columns in colomNums; otherwise the value
        // follows the orientation.
        if (displaymetrics.widthPixels <= 480){
            colomNums = 2;
        } else {
            colomNums = getOrienatation();
        }
        recyclerView = findViewById(R.id.notes_list);
        // The span count comes straight from getOrienatation(): 2 columns in portrait, 4
        // otherwise.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getOrienatation(), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The extra's key is itself a string resource, so the sender must use the same resource.
        genre = getIntent().getStringExtra(getString(R.string.str_intent_genre));
        AppInstance.getInstance().log(genre);
        channels = AppInstance.getInstance().getGenreListArray().get(genre);
        for (Channel channel : channels) {
            AppInstance.getInstance().log(channel.getName());
        }

        // Retrofit on Android delivers callbacks on the main thread, so the callback can't run
        // before onCreate returns. On first creation curShowList is therefore still null at the
        // setDataLists call below.
        initializeItems();

        notesAdapter = new NotesAdapterAllChannels(this.getApplicationContext(), channels);
        recyclerView.setAdapter(notesAdapter);
        notesAdapter.setDataLists(channels, curShowList);

      }

    private void initializeItems(){
        // Retrofit is rebuilt on every call so that it picks up the current program path from
        // AppInstance.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppInstance.getInstance().getTvProgramPath())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ConfGetterAPI service = retrofit.create(ConfGetterAPI.class);
        Call<List<CurShow>> getCurshows = service.getCurShows();
        getCurshows.enqueue(new Callback<List<CurShow>>() {
            @Override
            public void onResponse(Call<List<CurShow>> call, Response<List<CurShow>> response) {
                // An HTTP error status brings no body: the channels show without current shows.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On success the fetched shows replace the old ones, and the same channel list is
                // handed to the adapter again.
                curShowList = response.body();
                AppInstance.getInstance().log(String.valueOf(curShowList.size()));
                // A new adapter is built only if none exists yet; otherwise the existing one gets
                // the new lists.
                if (notesAdapter == null) {
                    notesAdapter = new NotesAdapterAllChannels(getApplicationContext(), channels, curShowList);
                    recyclerView.setAdapter(notesAdapter);
                }
                else {
                    notesAdapter.setDataLists(channels, curShowList);
                }
            }

            @Override
            public void onFailure(Call<List<CurShow>> call, Throwable t) {
                // Clearing the shows keeps the adapter from pairing channels with shows from an
                // earlier refresh.
                curShowList = null;
                AppInstance.getInstance().log("MainActivity | onFailure | call retrofit to get list cur shows " + t.getMessage());
                if (notesAdapter == null) {
                    notesAdapter = new NotesAdapterAllChannels(getApplicationContext(), channels);
                    recyclerView.setAdapter(notesAdapter);
                }
                else {
                    notesAdapter.setDataLists(channels, curShowList);
                }
            }
        });

 }



    /**
     * Returns the column count: 2 in portrait, 4 in landscape or an undefined orientation.
     */
    public int getOrienatation(){
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            return 2;
        } else {
            return 4;
        }
    }



}
