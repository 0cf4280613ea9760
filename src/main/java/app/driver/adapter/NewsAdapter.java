/*
 * Binds News items from the given list to news_item rows inflated with the constructor's context,
 * showing each item's title and time as text. Each bind installs a new click listener that reports
 * the News captured at bind time together with the holder's current adapter position.
 */
package app.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.noticeboardResp.News;

import java.util.List;

import app.listener.NewsClickListener;

/**
 * News rows of the notice board: title and time. A tap goes to the listener with the item and
 * its position.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private List<News> newsList;
    private Context context;
    private NewsClickListener listener;

    public NewsAdapter(List<News> newsList, Context context, NewsClickListener listener) {
        this.newsList = newsList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {
        final News news = newsList.get(position);
        holder.titleText.setText(news.getTitle());
        // String.valueOf shows the raw time value exactly as getTime gives it, without any
        // formatting.
        holder.timeText.setText(String.valueOf(news.getTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it can differ from the position at bind
                // time after moves, and it is NO_POSITION (-1) while the row is being removed. A
                // null listener makes this tap throw.
                listener.onNewsClick(news, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;

        NewsViewHolder(View itemView) {
            super(itemView);
            // The news_item layout must contain both of these ids, because binding writes to them
            // without null checks.
            titleText = itemView.findViewById(R.id.news_title_tv);
            timeText = itemView.findViewById(R.id.news_time_tv);
        }
    }
}
