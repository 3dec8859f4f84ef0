/*
 * A RecyclerView adapter that lists a drama's video sources. Each row shows the source name and
 * episode count, and the row at selectedIndex is highlighted in red. setDrama loads the rows and
 * parses the drama's sources first if they are missing. setDramaVideos then moves the highlight to
 * the source named by the current episode. Tapping a row moves the selection, rebinds every row
 * and posts a PlayerSourceSelectedEvent carrying the new index and the construction-time start
 * index.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PlayerSourceListAdapter extends RecyclerView.Adapter<PlayerSourceListAdapter.SourceViewHolder> {
    /**
     * The start index given to the constructor. Nothing changes it afterwards, and every selection
     * event carries it so receivers can compare it with the new choice.
     */
    private int initialSelection = 0;
    /**
     * Begins at 0 rather than at initialSelection, so the first row is highlighted until a click
     * or selectSourceByName moves it.
     */
    private int selectedIndex = 0;
    private Context context;
    private ArrayList<VideoSourceData> sources;

    private DramaBean drama;
    private DramaVideosBean dramaVideos;

    public PlayerSourceListAdapter(Context context) {
        this(context, 0);
    }

    /**
     * Returns null when there are no sources or when selectedIndex is out of range. That can
     * happen after setDrama loads a shorter list.
     */
    public VideoSourceData getSelectedSource() {
        if (sources != null
                && selectedIndex < sources.size()) {
            return sources.get(selectedIndex);
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull SourceViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        VideoSourceData data = sources.get(position);
        viewHolder.titleView.setText(data.getSourceName());
        viewHolder.countView.setText("" + data.getEpisodeCount());
        if (selectedIndex == position) {
            viewHolder.titleView.setSelected(true);
            viewHolder.countView.setSelected(true);
            viewHolder.titleView.setTextColor(viewHolder.titleView.getResources().getColor(R.color.color_red));
        } else {
            viewHolder.titleView.setSelected(false);
            viewHolder.countView.setSelected(false);
            viewHolder.titleView.setTextColor(Color.BLACK);
        }
        // The listener captures the position at bind time. notifyDataSetChanged in onClick rebinds
        // every row, so each row's captured position is refreshed.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
                EventBus.getDefault().post(new PlayerSourceSelectedEvent(selectedIndex, initialSelection));
            }
        });
    }

    @NonNull
    @Override
    public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.source_menu_recycler_layout_item, viewGroup, false);
        return new SourceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Tolerates the null list that setDrama can leave behind.
        return sources == null? 0 : sources.size();
    }

    public void setDramaVideos(DramaVideosBean videos) {
        this.dramaVideos = videos;

        selectSourceByName(videos);
    }

    /**
     * A null drama returns early and keeps the previous sources. When the drama has no parsed
     * sources, parseVideoSource is called once and the list is read again. If it is still null,
     * sources becomes null and no refresh is issued.
     */
    public void setDrama(DramaBean drama) {
        this.drama = drama;

        if (this.drama == null) return;
        sources = drama.getVideoSourceData();
        if (sources == null) {
            this.drama.parseVideoSource();
            sources = drama.getVideoSourceData();
        }
        if (sources != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Picks the first source whose name equals videos.getSourceCn(). For example, with sources A,
     * B and C and a source named B, selectedIndex becomes 1. With no match, selectedIndex is
     * unchanged. The adapter refreshes but posts no event. When the list is non-empty, videos must
     * be non-null.
     */
    public void selectSourceByName(DramaVideosBean videos) {
        if (sources != null) {
            for (int i = 0; i < sources.size(); i++) {
                VideoSourceData videoSourceData = sources.get(i);
                if (videoSourceData != null && videoSourceData.getSourceName().equals(videos.getSourceCn())) {
                    selectedIndex = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Starts with an empty list, so the adapter shows no rows until setDrama is called.
     */
    public PlayerSourceListAdapter(Context context, int startIndex) {
        this.context = context;
        sources = new ArrayList<>();
        initialSelection = startIndex;
    }

    static class SourceViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView countView;

        public SourceViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            countView = itemView.findViewById(R.id.tv_count);
        }
    }
}
