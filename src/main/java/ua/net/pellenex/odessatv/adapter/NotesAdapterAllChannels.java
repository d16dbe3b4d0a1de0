package ua.net.pellenex.odessatv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.net.pellenex.odessatv.R;
import ua.net.pellenex.odessatv.activity.RadioActivity;
import ua.net.pellenex.odessatv.activity.VideoActivity;
import ua.net.pellenex.odessatv.retrofit.model.Channel;
import ua.net.pellenex.odessatv.retrofit.model.CurShow;
import ua.net.pellenex.odessatv.system.AppInstance;

public class NotesAdapterAllChannels extends RecyclerView.Adapter<NotesAdapterAllChannels.ViewHolder> {
    /**
     * Static so the click listener in the static ViewHolder can read it. Every instance of this
     * adapter shares one list, and the latest constructor or setDataLists call decides what every
     * row binds and opens.
     */
    private static List<Channel> channelList;
    /**
     * Shared like channelList. It can stay null, and both lookup loops then show no current show.
     */
    private static List<CurShow> curShowList;

    /**
     * title, link and imageLink are scratch values for onBindViewHolder and are overwritten on
     * every bind.
     */
    private static String title;
    private static String link;
    private static String imageLink;
    private Context context;
    private static Intent intent;
    /**
     * showCast and showProgress are written both by binding and by the video click handler, so
     * onBindViewHolder clears them before and after each row.
     */
    private static String showCast;
    private static int showProgress;

    // Экземпляр класса NotesAdapter
    public NotesAdapterAllChannels(Context context, List<Channel> channelList, List<CurShow> curShowList) {
        this.context = context;
        this.channelList = channelList;
        this.curShowList = curShowList;
    }

    // Экземпляр класса NotesAdapter без списка текущих передач
    public NotesAdapterAllChannels(Context context, List<Channel> channelList) {
        // This constructor leaves the shared curShowList as an earlier instance or setDataLists
        // left it, or null.
        this.context = context;
        this.channelList = channelList;
    }

    // Присвоение листам значений через сеттер
    public void setDataLists(List<Channel> channelList, List<CurShow> allShowList) {
        // Replaces both shared lists and redraws every row. A null allShowList gives every row an
        // empty show line and a hidden bar on the next bind.
        this.channelList = channelList; // присвоение значений полю
        this.curShowList = allShowList; // присвоение значений полю
        notifyDataSetChanged();
    }

    // ViewHolder - позволяет с помощью onCreateViewHolder() сохранять ссылку на вью элементы каждой строчки в RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView;
        public TextView noteTextView;
        public ImageView infoImageView;
        private ProgressBar progressBar;
        private Context context;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() { // присваиваем обработчик кликов по адаптеру

                @Override
                public void onClick(View v) {

                    // getAdapterPosition() is read at click time, so the channel comes from the
                    // current list rather than the one present when the row was bound. A row
                    // awaiting its layout after a data change has no position yet.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    String type = channelList.get(getAdapterPosition()).getType();

                    // Only "radio" and "video" open a screen; "catalog" and any other type ignore
                    // the click.
                    switch (type) {

                        case "radio":
                            context = itemView.getContext();

                            intent = new Intent(context, RadioActivity.class);
                            // передача в интент объекта класса Channel (позиция в адаптере)
                            intent.putExtra(context.getString(R.string.str_intent), channelList.get(getAdapterPosition()));

                            context.startActivity(intent);

                            break;

                        case "catalog":
                            break;

                        case "video":
                            context = itemView.getContext();

                            intent = new Intent(context, VideoActivity.class);
                            // Cleared so a channel without a show doesn't get an earlier click's.
                            showCast = "";
                            showProgress = 0;

                            if (curShowList == null) {
                                showCast = "";
                                showProgress = 0;

                            } else {
                                for (CurShow show : curShowList) {

                                    if (show != null) {

                                        // Channel and show are joined by tv_show_id, which CurShow
                                        // reads from the JSON key "nameChannel". If several shows
                                        // match, the last one wins. The channel's id must be
                                        // non-null here.
                                        if (channelList.get(getAdapterPosition()).getTvShowId().equals(show.getTvShowId())) {
                                            showCast = show.getNameShow(); // Текущая передача
                                            showProgress = show.getProgress(); // Текущий процент воспроизведения передачи
                                            AppInstance.getInstance().log(showCast + String.valueOf(showProgress));
                                        }
                                    }
                                }
                            }
                            // передача в интент объекта класса Channel (позиция в адаптере)
                            intent.putExtra(context.getString(R.string.str_intent), channelList.get(getAdapterPosition()));

                            // передача в параметры плеера информацию по текущему шоу
                            intent.putExtra(context.getString(R.string.intent_cur_show), showCast);
                            intent.putExtra(context.getString(R.string.intent_cur_show_progress), showProgress);

                            context.startActivity(intent);
                            break;
                    }
                }
            });

            titleTextView = itemView.findViewById(R.id.note_title);
            noteTextView = itemView.findViewById(R.id.note_text);
            infoImageView = itemView.findViewById(R.id.note_info_image);
            progressBar = itemView.findViewById(R.id.progress_bar);

        }
    }

    // каждый раз, как будет создан новый ViewHolder, метод onCreateViewHolder() заполнит его данными из list_item_note.xml.
    @Override
    public NotesAdapterAllChannels.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Інфлейтер в нашем Адаптере
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // applies the layout params from list_item_note.
        View noteView = inflater.inflate(R.layout.list_item_note, parent, false);
        // Передаём макет списка элементов в элемент ViewHolder
        return new ViewHolder(noteView);

    }

    /**
     * onBindViewHolder() - вызывается, когда новый дата источник готов заполнить ViewHolder,
     * а также то, какая позиция во вью в RecyclerView должна отражать элемент данных.
     * <p>
     * Фабрика RecyclerView вызывает этот метод каждый раз, когда RecyclerView необходимо заполнить элемент.
     * ViewHolder - остается таким же, изменяются только данные в нем.
     * В параметре holder передается ViewHolder, создаваемый методом onCreateViewHolder(),
     * а position определяет позицию элемента в RecyclerView, для которого необходимо установить данные.
     */
    @Override
    public void onBindViewHolder(NotesAdapterAllChannels.ViewHolder holder, int position) {
        // получаем данные для RecyclerView
        showCast = "";
        // Cleared first so a channel with no matching show gets an empty line and a hidden bar,
        // not the previous row's values.
        showProgress = 0;
        title = channelList.get(position).getName();
        link = channelList.get(position).getPath(); // текущий поток
        imageLink = channelList.get(position).getImage(); // путь до текущей иконки

        if (curShowList == null) {
            showCast = "";
            showProgress = 0;

        } else {
            for (CurShow show : curShowList) {

                if (show != null) {

                    // Same join as the click handler. The last matching show wins, and the
                    // channel's tv_show_id must be non-null.
                    if (channelList.get(position).getTvShowId().equals(show.getTvShowId())) {
                        showCast = show.getNameShow(); // Текущая передача
                        showProgress = show.getProgress(); // Текущий процент воспроизведения передачи
                        AppInstance.getInstance().log(showCast + String.valueOf(showProgress));
                    }
                }
            }
        }
        holder.titleTextView.setText(title);
        holder.noteTextView.setText(showCast);
        // Picasso replaces any earlier request on this ImageView, so a recycled row does not end
        // up with the previous channel's icon.
        holder.progressBar.setProgress(showProgress);
        // загрузка картинки при помощи библиотеки Picasso
        Picasso.get().load(imageLink).into(holder.infoImageView);

        // если какой-то пункт меню не в файле свойств - прячем его
        holder.titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // The note line's visibility follows the stream path, not showCast. A channel with a path
        // but no current show keeps an empty visible line.
        holder.noteTextView.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the bar's space, so rows keep their height; for example, progress 0
        // hides the bar and 45 shows it.
        holder.progressBar.setVisibility(showProgress == 0 ? View.INVISIBLE : View.VISIBLE);

        // Cleared again so this row's show does not carry over into the next bind through the
        // shared fields.
        showCast = "";
        showProgress = 0;
    }

    // Объявляем количество item-ов списка фабрике адаптеров - RecyclerView, один item == одна запись = один канал
    @Override
    public int getItemCount() {
        // channelList must be set before the RecyclerView asks for its size.
        return channelList.size();
    }

}
