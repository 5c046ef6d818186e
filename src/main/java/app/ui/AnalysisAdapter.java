package app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.app.analysis.AnalysisResultDetailActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.fs.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cards of the analysis page (AnalysisCardFactory): each shows what its step found once the
 * step has put its result on it, and opens the full list (the junk card opens the cleaner).
 */
public class AnalysisAdapter extends RecyclerView.Adapter<AnalysisAdapter.CardHolder> {

    /** Where the page was opened from, for the statistics of a card click. */
    public String openFrom = "";

    private final Context context;
    private final List<ListItem> items = new ArrayList<>();
    private String category;

    public AnalysisAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ListItem> cards) {
        items.clear();
        items.addAll(cards);
        notifyDataSetChanged();
    }

    /** The card group the cards belong to ("analysis"), named in the click statistics. */
    public void setCategory(String category, boolean hasTest) {
        this.category = category;
    }

    /** Shows a card's new result, or adds the card. */
    public void updateItem(ListItem card) {
        int index = items.indexOf(card);
        if (index < 0) {
            items.add(card);
            notifyItemInserted(items.size() - 1);
        } else {
            notifyItemChanged(index);
        }
    }

    public void addItems(Object[] cards) {
        for (Object card : cards) {
            if (card instanceof ListItem && !items.contains(card)) {
                items.add((ListItem) card);
            }
        }
        notifyDataSetChanged();
    }

    /** Nothing runs in the background here; the cards stay as they are. */
    public void pause() {
    }

    /** Drops the cards before the adapter is replaced. */
    public void recycle() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.analysis_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final ListItem card = items.get(position);
        String title = card.getTitle();
        // the overview card of an app's own analysis is titled with the app's name (its hint)
        holder.title.setText(!title.isEmpty() ? title
                : card.getHint() != null && !card.getHint().isEmpty() ? card.getHint() : card.getDescription());
        Object result = card.getExtra("result");
        // a card that no step of the analysis fills shows no progress once the analysis is done
        holder.progress.setVisibility(result == null && AnalysisCtrl.getInstance().isLoading()
                && !"junk".equals(card.getSubName()) ? View.VISIBLE : View.GONE);
        if (result instanceof Map) {
            holder.summary.setText(usageByCategory((Map<?, ?>) result));
        } else if (result instanceof AnalysisResult) {
            AnalysisResult r = (AnalysisResult) result;
            // a result with folders in it (the empty folders) counts them with its files
            int count = r.getFileCount() + r.getDirCount();
            holder.summary.setText(context.getResources().getQuantityString(r.getDirCount() > 0
                    ? R.plurals.analysis_card_items : R.plurals.analysis_card_summary,
                    count, count, SizeFormatter.format(r.getTotalSize())));
        } else if (result instanceof CharSequence) {
            holder.summary.setText((CharSequence) result);
        } else {
            holder.summary.setText(card.getHint());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCard(card);
            }
        });
    }

    /** The overview's categories in a fixed order, and the words each is shown with. */
    private static final String[] CATEGORY_KEYS = {"pic://", "video://", "music://", "book://", "apk://", "file://"};
    private static final int[] CATEGORY_NAMES = {R.string.category_picture, R.string.category_movie,
            R.string.category_music, R.string.category_book, R.string.category_apk, R.string.category_file};

    /** The storage each category uses: "Pictures 3 MB, Videos 12 MB, …". */
    private String usageByCategory(Map<?, ?> overview) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < CATEGORY_KEYS.length; i++) {
            Object usage = overview.get(CATEGORY_KEYS[i]);
            if (usage instanceof AnalysisResult) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(context.getString(CATEGORY_NAMES[i])).append(' ')
                        .append(SizeFormatter.format(((AnalysisResult) usage).getTotalSize()));
            }
        }
        return text.toString();
    }

    void openCard(ListItem card) {
        StatisticsManager.getInstance().logEvent("analysis_card_click", card.getSubName() + "/" + category + "/" + openFrom);
        if ("junk".equals(card.getSubName())) {
            // Named rather than linked, so the cards don't need the cleaner screen to build.
            Intent intent = new Intent().setClassName(context, "com.velvatra.android.pop.app.cleaner.CleanerActivity");
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (!"pandect".equals(card.getSubName())) {
            AnalysisResultDetailActivity.start(context, card.getDescription(), card.getSubName(), null);
        }
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;
        final View progress;

        CardHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.analysis_card_title);
            summary = (TextView) itemView.findViewById(R.id.analysis_card_summary);
            progress = itemView.findViewById(R.id.analysis_card_progress);
        }
    }
}
