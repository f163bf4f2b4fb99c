/*
 * A RecyclerView adapter that shows each chat message as one inflated chat_line row, aligned and
 * coloured by the count stored at the same position in a second list. Both lists are kept by
 * reference, so the caller adds to them and then notifies the adapter.
 */
package tormelor.WC;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.abyadtherock.tormelor.R;

import java.util.ArrayList;

/**
 * The chat lines of a game: a received line (count 1) on the left, the player's own (count 0) on
 * the right. A tap on a line goes to the given listener.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> messages;
    /**
     * Parallel to messages: getItemCount follows messages, and each bound row reads this list at
     * the same position, so it must be at least as long.
     */
    private final ArrayList<Integer> unreadCounts;
    private final View.OnClickListener clickListener;

    public MessageAdapter(Context context, ArrayList<String> messages, ArrayList<Integer> unreadCounts,
                          View.OnClickListener clickListener) {
        this.context = context;
        this.messages = messages;
        this.unreadCounts = unreadCounts;
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View line = LayoutInflater.from(context).inflate(R.layout.chat_line, parent, false);
        // Each row gets the same listener when it is created; rows are reused, so the listener is
        // told only which view was tapped, not its position.
        line.setOnClickListener(clickListener);
        return new Holder(line);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Any count other than 1, such as 0, is drawn as the player's own line.
        boolean received = unreadCounts.get(position) == 1;
        ((LinearLayout) holder.itemView).setGravity(received ? Gravity.START : Gravity.END);
        holder.text.setBackgroundColor(received ? 0xFFE0E0E0 : 0xFFC8E6C9);
        holder.text.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the TextView once per row, so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View line) {
            super(line);
            text = line.findViewById(R.id.chat_text);
        }
    }
}
