/*
 * Loads a remote configuration each time the screen resumes and builds the start list from it. The
 * Conf response gives AppInstance the program path, the voting address and a genre-to-channels
 * map, and may show one randomly picked dialog. It then picks what to list: publish channels when
 * publish_mode contains APP_ID, genre tiles when genre_menu is set, and all channels otherwise.
 * For channel lists, call() fetches the current shows from the program path and binds them through
 * NotesAdapterAllChannels, or the channels alone if that request fails. The activity holds at most
 * one of its two adapters at a time and nulls the other when it switches.
 */
package ua.net.pellenex.odessatv.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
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
import ua.net.pellenex.odessatv.adapter.NotesAdapterByGenre;
import ua.net.pellenex.odessatv.retrofit.ConfGetterAPI;
import ua.net.pellenex.odessatv.retrofit.model.Channel;
import ua.net.pellenex.odessatv.retrofit.model.Conf;
import ua.net.pellenex.odessatv.retrofit.model.CurShow;
import ua.net.pellenex.odessatv.retrofit.model.Dialog;
import ua.net.pellenex.odessatv.retrofit.model.Genre;
import ua.net.pellenex.odessatv.system.AppInstance;

public class MainActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * The app ids for which only publish_channels are listed; it is checked against APP_ID.
     */
    private ArrayList<String> publish_mode;
    private List<Channel> channels;
    private List<Channel> publish_channels;
    /**
     * Maps each genre name to its channels; it is rebuilt on every configuration load and handed
     * to AppInstance.
     */
    private Map<String, List<Channel>> genreListArray;
    private String tv_program_path;
    private String voting_server;
    private String toast_message;
    private Boolean genre_menu;
    private ArrayList<Genre> genre_list_and_path;
    private ArrayList<String> genre_list;
    private Retrofit retrofit;
    private NotesAdapterAllChannels notesAdapterAllChannels;
    private NotesAdapterByGenre notesAdapterByGenre;
    private RecyclerView recyclerView;
    /**
     * Only call() uses this client with one-second timeouts; the configuration request in
     * initializeItems uses Retrofit's default client.
     */
    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.SECONDS)
            .writeTimeout(1, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.SECONDS)
            .build();
    private int colomNums = 3;
    private List<CurShow> curShowList;
    private ArrayList<Dialog> dialogs;
    private String APP_ID = "app_id_1";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onRefresh() {
        // The spinner is stopped at once because the reload is asynchronous and no callback stops
        // it.
        if (AppInstance.getInstance().checkNetworkConnection(getApplicationContext())) {
            mSwipeRefreshLayout.setRefreshing(false);
            initializeItems();
            onRestart();
            AppInstance.getInstance().toast(getApplicationContext(), getString(R.string.str_list_channels_updated));
        } else {
            AppInstance.getInstance().toast(getApplication(), getString(R.string.str_no_internet));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Get the Display metrics
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Logs the device type reported by AppInstance for this activity.
        AppInstance.getInstance().log("Type - " + AppInstance.getInstance().getTypeDevice(this));
        // Screens at most 480 pixels wide get two columns in colomNums; wider ones follow the
        // orientation.
        if (displaymetrics.widthPixels <= 480){
            colomNums = 2;
        } else {
            colomNums = getOrienatation();
        }
        recyclerView = findViewById(R.id.notes_list);
        // The grid's span count comes from getOrienatation() directly: 2 in portrait, 4 otherwise.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getOrienatation(), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Each call builds a new Retrofit for the configuration base URL taken from a string resource
     * and enqueues one Conf request.
     */
    private void initializeItems(){
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url_conf))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ConfGetterAPI service = retrofit.create(ConfGetterAPI.class);
        Call<Conf> getConf = service.getConf();
        getConf.enqueue(new Callback<Conf>() {
            @Override
            public void onResponse(Call<Conf> call, Response<Conf> response) {
                // An HTTP error status brings no body: it fails like a lost connection.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                publish_mode = response.body().getPublish_mode();
                // The program path is pushed to AppInstance before any show request, since call()
                // and GenreActivity both build their requests from it.
                tv_program_path = response.body().getTvProgramPath();
                AppInstance.getInstance().setTvProgramPath(tv_program_path);
                AppInstance.getInstance().setVoteAddres(response.body().getVoting_server());
                AppInstance.getInstance().log("123123 " + tv_program_path);
                voting_server = response.body().getVoting_server();
                toast_message = response.body().getToast_message();
                genre_menu = response.body().getGenre_menu();
                genre_list_and_path = response.body().getGenre_list();
                channels = response.body().getChannels();
                publish_channels = response.body().getPublish_channels();
                // Every named genre first gets an empty list, so a genre with no channels still
                // maps to an empty list rather than null. A channel with several genres joins each
                // listed one. For example, a channel with genres news and music, when only news is
                // configured, is added to news alone.
                genreListArray = new HashMap<>();
                genre_list = new ArrayList<>();
                for (Genre obj : genre_list_and_path){
                    genreListArray.put(obj.getName(), new ArrayList<Channel>());
                    genre_list.add(obj.getName());
                }
                for (Channel chnl : channels){
                    for (String strChnl : chnl.getGenres()){
                        // The contains check keeps get() from returning null for a genre the
                        // configuration doesn't list.
                        if (genre_list.contains(strChnl)){
                            genreListArray.get(strChnl).add(chnl);
                        }
                    }
                }
                AppInstance.getInstance().setGenreListArray(genreListArray);

                dialogs = response.body().getDialogs();
                Random r = new Random();
                // Picks one dialog uniformly at random from the configured ones.
                final Dialog randomDialod = dialogs.get(r.nextInt(dialogs.size()));
                // The flag is a string; Boolean.parseBoolean treats only "true", in any letter
                // case, as true, and anything else, including null, hides the dialog.
                if (Boolean.parseBoolean(randomDialod.getShow_dialog())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(randomDialod.getMessage())
                            .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel the dialog
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                                // The positive button opens the dialog's link in whatever app
                                // handles ACTION_VIEW for that URI.
                                public void onClick(DialogInterface dialog, int id) {
                                    String url = randomDialod.getLink();
                                    Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(i1);
                                }
                            });
                    builder.setTitle(randomDialod.getTitle());
                    builder.create();
                    builder.show();
                }






                // Publish mode for this APP_ID takes priority over both the genre menu and the
                // full channel list.
                if (publish_mode.contains(APP_ID)) {
                    AppInstance.getInstance().toast(getApplication(), "publish mode " + APP_ID);
                    call(publish_channels);
                }
                else {
                    if (genre_menu){
                        // Nulling the channel adapter makes a later call() build and attach a
                        // fresh one instead of updating one the list no longer shows.
                        if (notesAdapterByGenre == null){
                            notesAdapterByGenre = new NotesAdapterByGenre(getApplicationContext(), genre_list_and_path);
                            notesAdapterAllChannels = null;
                            recyclerView.setAdapter(notesAdapterByGenre);
                        } else {
                            notesAdapterByGenre.setDataLists(genre_list_and_path);
                        }
                    }
                    else {
                        call(channels);
                    }
                }
            }
            @Override
            public void onFailure(Call<Conf> call, Throwable t) {
                // A failed configuration load is only logged, so the list keeps its current
                // adapter, or stays empty on a first load.
                AppInstance.getInstance().log("MainActivity | onFailure | call retrofit to get list channels " + t.fillInStackTrace());
            }


        });

    }

    /**
     * The configuration is fetched again every time this screen resumes, including on return from
     * another activity.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if (AppInstance.getInstance().checkNetworkConnection(getApplicationContext())) {
            initializeItems();
        } else {
            AppInstance.getInstance().toast(getApplication(), getString(R.string.str_no_internet));
        }
    }

    /**
     * Returns 2 columns for portrait and 4 for any other orientation.
     */
    public int getOrienatation(){
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * The list is final so both callbacks can bind it. The request goes to tv_program_path from
     * the latest configuration.
     */
    private void call (final List<Channel> list_of_ch){
        retrofit = new Retrofit.Builder()
                .baseUrl(tv_program_path)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ConfGetterAPI service = retrofit.create(ConfGetterAPI.class);
        Call<List<CurShow>> getCurshows = service.getCurShows();
        getCurshows.enqueue(new Callback<List<CurShow>>() {
            @Override
            public void onResponse(Call<List<CurShow>> call, Response<List<CurShow>> response) {
                // Retrofit gives a null body for an error status, so in that case a null show list
                // reaches both AppInstance and the adapter.
                curShowList = response.body();
                AppInstance.getInstance().setCurShowList(curShowList);
                // Switching from the genre view drops that adapter and attaches a new channel
                // adapter; otherwise the existing one is refreshed.
                if (notesAdapterAllChannels == null) {
                    notesAdapterByGenre = null;
                    notesAdapterAllChannels = new NotesAdapterAllChannels(getApplicationContext(), list_of_ch, curShowList);
                    recyclerView.setAdapter(notesAdapterAllChannels);
                }
                else {
                    notesAdapterAllChannels.setDataLists(list_of_ch, curShowList);
                }
            }

            @Override
            public void onFailure(Call<List<CurShow>> call, Throwable t) {
                // Without shows, channels are still listed: a new adapter takes the channels
                // alone, and an existing one gets a null show list.
                curShowList = null;
                if (notesAdapterAllChannels == null) {
                    notesAdapterByGenre = null;
                    notesAdapterAllChannels = new NotesAdapterAllChannels(getApplicationContext(), list_of_ch);
                    recyclerView.setAdapter(notesAdapterAllChannels);
                }
                else {
                    notesAdapterAllChannels.setDataLists(list_of_ch, curShowList);
                }
            }
        });
    }

}
