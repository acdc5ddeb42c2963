/*
 * Holds whatever list setMessages last gave it and binds each row's TextView from that list. The
 * settings are read at bind time, so a debug-mode change shows only on rows bound afterwards,
 * which refresh forces for all of them.
 */
package com.belvalio.alvinai.listeditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalio.alvinai.R;

import app.assistant.AppSettings;

import java.util.ArrayList;
import java.util.List;

/** One row a chat message. With debug mode on, each row shows its type before the text. */
public class ListEditorAdapter extends RecyclerView.Adapter<ListEditorAdapter.MessageHolder>
{
    static class MessageHolder extends RecyclerView.ViewHolder
    {
        MessageHolder(View itemView)
        {
            super(itemView);
        }
    }

    private List<ChatMessage> messages = new ArrayList<>();
    private AppSettings settings;

    /**
     * Until this is called the settings stay null, and every row shows its text alone.
     */
    public void setEsoFileManager(AppSettings settings)
    {
        this.settings = settings;
    }

    /** A longer list is told as an insertion at its end, so the list scrolls to it. */
    public void setMessages(List<ChatMessage> newMessages)
    {
        // The old count is taken before the reference is swapped. For example, with 3 held and 5
        // given, this reports 2 rows inserted at position 3.
        int oldCount = messages.size();
        messages = newMessages;
        if (newMessages.size() > oldCount)
        {
            notifyItemRangeInserted(oldCount, newMessages.size() - oldCount);
        }
        else
        {
            notifyDataSetChanged();
        }
    }

    public int getLastPosition()
    {
        // Gives -1 for an empty list, so a caller must check before scrolling to it.
        return messages.size() - 1;
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return messages.size();
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The cast in onBindViewHolder assumes the root of message_item is a TextView.
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position)
    {
        ChatMessage message = messages.get(position);
        // With debug on, a type-1 message "Hi." shows as "1: Hi.".
        boolean debug = settings != null && settings.isDebugModeEnabled();
        ((TextView)holder.itemView).setText(debug ? message.getType() + ": " + message.getText() : message.getText());
    }
}
