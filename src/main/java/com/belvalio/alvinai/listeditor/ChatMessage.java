package com.belvalio.alvinai.listeditor;

/** One chat row: type 1 is Alvin's output, type 2 the user's input. */
public class ChatMessage
{
    private final String text;
    private final int type;

    public ChatMessage(String text, int type)
    {
        this.text = text;
        this.type = type;
    }

    public String getText()
    {
        return text;
    }

    public int getType()
    {
        return type;
    }
}
