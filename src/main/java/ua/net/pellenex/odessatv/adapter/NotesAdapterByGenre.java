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
import ua.net.pellenex.odessatv.activity.GenreActivity;
import ua.net.pellenex.odessatv.retrofit.model.Genre;

/**
 * Класс адаптера RecyclerView - каскад кнопок по жанрам
 * Каждая кнопка (+ иконка) представлена одним item-ом - строкой данных.
 * Фабрика RecyclerView, получив данные от адаптера, отображает эти данные в форме каскада виджетов
 */
public class NotesAdapterByGenre extends RecyclerView.Adapter<NotesAdapterByGenre.ViewHolder> {
    /**
     * Static so the static ViewHolder's click listener can read it. All instances share it, and
     * the most recently set list decides which genre a click sends.
     */
    private static List<Genre> genreList;
    /**
     * title, link and imageLink are per-bind scratch values, overwritten on every onBindViewHolder
     * call.
     */
    private String title;
    private String link;
    private String imageLink;
    private ProgressBar progressBar;
    private Context context;
    private static Intent intent;

    // Экземпляр класса NotesAdapterByGenre
    public NotesAdapterByGenre(Context context, List<Genre> genreList) {
        this.context = context;
        this.genreList = genreList;

    }

    // Присвоение листам значений через сеттер
    public void setDataLists(List<Genre> genreList) {
        // Replaces the shared list and redraws every row. getItemCount needs a non-null list.
        this.genreList = genreList; // присвоение значений полю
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

                    // A row awaiting its layout after setDataLists has no position yet.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The row's own context starts GenreActivity, so the adapter's context field
                    // is not used for clicks.
                    context = itemView.getContext();

                    intent = new Intent(context, GenreActivity.class);
                    // Передаем в GenreActivity Жанр для отбора по нему каналов
                    intent.putExtra(context.getString(R.string.str_intent_genre), genreList.get(getAdapterPosition()).getName());
                    // Only the genre name travels in the intent, keyed by str_intent_genre, so
                    // GenreActivity gets a String, not a Genre object.
                    context.startActivity(intent);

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
    public NotesAdapterByGenre.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Інфлейтер в нашем Адаптере
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies the layout params.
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
    public void onBindViewHolder(NotesAdapterByGenre.ViewHolder holder, int position) {
        // получаем данные для RecyclerView
        title = genreList.get(position).getName();
        link = genreList.get(position).getName();
        imageLink = genreList.get(position).getImage(); // путь до текущей иконки

        // Genre rows reuse list_item_note, so that layout's note line and progress bar are always
        // hidden below.
        holder.titleTextView.setText(title);
        // загрузка картинки при помощи библиотеки Picasso
        Picasso.get().load(imageLink).into(holder.infoImageView);
        // если какой-то пункт меню не в файле свойств - прячем его
        holder.titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // GONE takes the unused note line out of the layout.
        holder.noteTextView.setVisibility(View.GONE);
        // INVISIBLE keeps the bar's space, like channel rows with no current show, so both lists
        // keep the same row height.
        holder.progressBar.setVisibility(View.INVISIBLE);

    }

    // Объявляем количество item-ов списка фабрике адаптеров - RecyclerView, один item == один жанр
    @Override
    public int getItemCount() { return genreList.size(); }

}
