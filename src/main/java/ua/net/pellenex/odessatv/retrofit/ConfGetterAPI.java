package ua.net.pellenex.odessatv.retrofit;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ua.net.pellenex.odessatv.retrofit.model.Conf;
import ua.net.pellenex.odessatv.retrofit.model.CurShow;

/**
 * ConfGetterAPI - интерфейс описывает HTTP вызов
 * аннотация @GET сообщает Retrofit формировать GET запрос, а также параметр
 */
public interface ConfGetterAPI {
    /**
     * Both paths are relative to the base URL of the Retrofit instance that builds this interface.
     */
    @GET("new-odtv.json")
    Call<Conf> getConf();

    /**
     * The argument is sent as the query parameter id.
     */
    @GET("get_all_show_by_id")
    Call<Map<String, List<CurShow>>> getAllShowsById(@Query("id") String tv_show_id);

    @GET("cur_shows")
    Call<List<CurShow>> getCurShows();

}
