/*
 * Keeps one ArrayList for the whole chat and publishes that same list object through LiveData
 * after each add or clear, so observers always receive the live contents, never a copy.
 */
package com.belvalio.alvinai.a;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belvalio.alvinai.listeditor.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/** The chat's messages, kept across configuration changes. Changed on the main thread. */
public class ChatViewModel extends ViewModel
{
    private final List<ChatMessage> messages = new ArrayList<>();
    private final MutableLiveData<List<ChatMessage>> liveMessages = new MutableLiveData<>(messages);

    public LiveData<List<ChatMessage>> getMessages()
    {
        return liveMessages;
    }

    public void addMessage(ChatMessage message)
    {
        messages.add(message);
        // Mutating the list notifies no one. This setValue is what tells observers, and setValue
        // must be called on the main thread.
        liveMessages.setValue(messages);
    }

    public void clearMessages()
    {
        messages.clear();
        liveMessages.setValue(messages);
    }
}
