/*
 * Feeds a RecyclerView chat list from one of two message lists, a plain list and a V2 list, with a
 * header row always at adapter position 0 and message i at position i + 1. Whichever list is
 * non-empty decides the source: once the plain list holds any message, the V2 list is ignored for
 * counting, typing and binding. Each message row is typed 2 when its user type is "driver"
 * (receiver layout) or 1 otherwise (sender layout), and onCreateViewHolder and both bind methods
 * rely on that same mapping when they cast the holder. V2 rows add status merging by id, voice
 * playback and a profanity badge whose expanded state is stored on the message.
 */
package app.driver.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;

import java.util.ArrayList;
import java.util.List;

import app.driver.holder.ChatHeaderHolder;
import app.driver.holder.ReceiverMessageHolder;
import app.driver.holder.SenderMessageHolder;
import app.util.PhoneDialer;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Plain message source; whenever it holds anything it wins over messagesV2 in every count,
     * type and bind decision.
     */
    List<ChatUserMessage> messages = new ArrayList<>();
    /**
     * V2 message source in arrival order, holding at most one entry per id as long as items arrive
     * through mergeMessagesV2 or addMessageV2.
     */
    List<ChatUserMessageV2> messagesV2 = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Written into each sender layout when onCreateViewHolder inflates it, not on bind.
     */
    private String userName = "";
    /**
     * Captured in onAttachedToRecyclerView and used only by the profanity click handler to scroll;
     * it stays null until the adapter is attached.
     */
    private RecyclerView recyclerView;

    /**
     * The inflater is built once from the activity; both lists start empty, so getItemCount is 1
     * (header only) until messages are added.
     */
    public ChatAdapter(Activity activity, String userName) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.messages = new ArrayList<>();
        this.messagesV2 = new ArrayList<>();
        this.userName = userName;

    }

    @Override
    public int getItemCount() {
        int messageCount;

        // Example: 3 plain and 5 V2 messages give 4 rows, since the plain list wins; 0 plain and 5
        // V2 give 6.
        if (messages.size() > 0)
            messageCount = messages.size();
        else
            messageCount = messagesV2.size();

        // One extra row for the header
        return messageCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // Position 0 is the header type; every other position reads the message at position - 1
        // from the active list.
        if (position == 0)
            return 0;
        else {

            if (messages.size() > 0) {
                ChatUserMessage chatMessage = messages.get(position - 1);
                Log.i("CHATMORGAN", "" + chatMessage.getUserType());
                // Case-insensitive, so "Driver" or "DRIVER" also yields type 2 (receiver layout);
                // any other user type yields 1. If getUserType returns null this call throws a
                // NullPointerException.
                if (chatMessage.getUserType().equalsIgnoreCase("driver"))
                    return 2;
                else
                    return 1;
            } else {
                ChatUserMessageV2 chatUserMessageV2 = messagesV2.get(position - 1);
                Log.i("CHATMORGAN", "" + chatUserMessageV2.getUserType());
                if (chatUserMessageV2.getUserType().equalsIgnoreCase("driver"))
                    return 2;
                else
                    return 1;
            }

        }
    }

    /**
     * Appends without checking ids and refreshes the whole list; the first non-empty call switches
     * the adapter to the plain list for good, since nothing here removes messages.
     */
    public void addMessages(List<ChatUserMessage> chatMessages) {
        messages.addAll(chatMessages);
        notifyDataSetChanged();

    }

    // Updates the status of messages already shown and appends the new ones
    public void mergeMessagesV2(List<ChatUserMessageV2> messages) {

        // Each incoming message is looked up by id in the current list: a match only takes the new
        // status and keeps the existing object, no match appends it. Example: current ids 1,2 and
        // incoming 2,3 update the status of 2 and append 3, giving 1,2,3. A repeated id inside one
        // batch matches the copy appended earlier in the same call, so only one is kept.
        for (int i = 0; i < messages.size(); i++) {
            boolean isFound = false;

            for (int j = 0; j < messagesV2.size(); j++) {
                if (messages.get(i).getId() == messagesV2.get(j).getId()) {
                    isFound = true;
                    messagesV2.get(j).setStatus(messages.get(i).getStatus());
                    break;
                }
            }


            if (!isFound)
                messagesV2.add(messages.get(i));

        }

        // One full refresh after the whole batch instead of one per message.
        notifyDataSetChanged();
    }

    /**
     * Appends unconditionally, unlike addMessageV2, so the same plain message added twice is shown
     * twice.
     */
    public void addMessage(ChatUserMessage userMessage) {
        messages.add(userMessage);
        notifyDataSetChanged();
    }

    /**
     * Same id rule as mergeMessagesV2 for a single message: an existing id only gets its status
     * replaced, otherwise the message goes to the end.
     */
    public void addMessageV2(ChatUserMessageV2 userMessage) {

        boolean isFound = false;

        for (int j = 0; j < messagesV2.size(); j++) {
            if (userMessage.getId() == messagesV2.get(j).getId()) {
                isFound = true;
                messagesV2.get(j).setStatus(userMessage.getStatus());
                break;
            }
        }

        if (!isFound)
            messagesV2.add(userMessage);

        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the profanity click handler can scroll to the last row.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header row has nothing to bind; message rows go to the binder for whichever list is
        // active.
        if (position == 0) {
            ChatHeaderHolder chatHeaderHolder = (ChatHeaderHolder) holder;
        } else {
            if (messages.size() > 0) {
                bindV1Message(holder, position);
            } else {
                bindV2Message(holder, position);
            }
        }
    }

    private void bindV1Message(RecyclerView.ViewHolder holder, int position) {
        // position - 1 skips the header, so adapter position 1 is messages[0].
        final ChatUserMessage message = messages.get(position - 1);

        Log.i("CHATMORGAN type", "" + holder.getItemViewType());

        // Type 2 is the receiver layout; this test must agree with getItemViewType or the casts
        // below throw ClassCastException.
        if (holder.getItemViewType() == 2) {
            ReceiverMessageHolder receiverHolder = (ReceiverMessageHolder) holder;
            receiverHolder.messageText.setText(message.getMessage());
            receiverHolder.timeText.setText(message.getDate_timeString(activity));
            // Glide shows the placeholder drawable until the user image has loaded.
            Glide.with(activity).load(message.getUserImage()).placeholder(activity.getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(receiverHolder.avatarImage);

            // The avatar is shown only on the last message of a run from the same user
            if (position == messages.size()) {
                receiverHolder.avatarImage.setVisibility(View.VISIBLE);
            } else {
                // Because of the header offset, messages.get(position) is the next message: at
                // position 2 this compares messages[1] with messages[2].
                if (!message.getUserType().equals(messages.get(position).getUserType())) {
                    receiverHolder.avatarImage.setVisibility(View.VISIBLE);
                } else {
                    receiverHolder.avatarImage.setVisibility(View.GONE);
                }
            }

            // Read status 1 shows the seen icon, any other value the unseen one; both are set
            // every time so a recycled holder does not keep the previous row's icons.
            if (message.getRead_status() == 1) {
                receiverHolder.seenIcon.setVisibility(View.VISIBLE);
                receiverHolder.unseenIcon.setVisibility(View.GONE);
            } else {
                receiverHolder.seenIcon.setVisibility(View.GONE);
                receiverHolder.unseenIcon.setVisibility(View.VISIBLE);
            }
        } else {
            SenderMessageHolder senderHolder = (SenderMessageHolder) holder;
            senderHolder.messageText.setText(message.getMessage());

            try {
                // Makes the phone number after the last ':' tappable
                if (message.getPhone().equals("phone")) {
                    String sourceString = message.getMessage();
                    Log.i("CHATMORGAN", "" + sourceString);
                    // Example: "Call me:555123" splits into "Call me" and "555123", and the span
                    // covers indices 8 to 14 of the original text. With no ':' the whole message
                    // becomes the tappable part.
                    String[] strArray = sourceString.split(":");
                    if (strArray.length > 0) {
                        final String phone = strArray[strArray.length - 1];

                        SpannableString ss = new SpannableString(sourceString);

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                // Passes the captured phone text to PhoneDialer when the span is
                                // tapped.
                                PhoneDialer.dial(activity, phone);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Keeps the link's default drawing but removes the underline.
                                ds.setUnderlineText(false);

                            }
                        };
                        // lastIndexOf finds the final occurrence, which is where the last split
                        // piece sits, so an identical string earlier in the message is not linked
                        // instead.
                        ss.setSpan(clickableSpan, sourceString.lastIndexOf(phone), sourceString.lastIndexOf(phone) + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        senderHolder.messageText.setText(ss);
                        // Without LinkMovementMethod the TextView would not route taps to the
                        // ClickableSpan.
                        senderHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

            } catch (Exception exception) {
                Log.i("CHATMORGAN", "" + exception.toString());
            }

            // Sender rows set time and avatar with the same run rule as receiver rows but have no
            // read icons.
            senderHolder.timeText.setText(message.getDate_timeString(activity));
            Glide.with(activity).load(message.getUserImage()).placeholder(activity.getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(senderHolder.avatarImage);
            if (position == messages.size()) {
                senderHolder.avatarImage.setVisibility(View.VISIBLE);
            } else {
                if (!message.getUserType().equals(messages.get(position).getUserType())) {
                    senderHolder.avatarImage.setVisibility(View.VISIBLE);
                } else {
                    senderHolder.avatarImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Resets a receiver holder to text mode; a recycled holder may still show the voice player
     * from an earlier VOICE message.
     */
    private void showTextMessage(ReceiverMessageHolder holder) {
        holder.messageText.setVisibility(View.VISIBLE);
        holder.voicePlayer.setVisibility(View.GONE);
    }

    private void bindV2Message(RecyclerView.ViewHolder holder, final int position) {
        final ChatUserMessageV2 message = messagesV2.get(position - 1);

        Log.i("CHATMORGAN type", "" + holder.getItemViewType());

        // Mirrors the receiver branch of bindV1Message, but resets text mode first and takes read
        // state from the status string.
        if (holder.getItemViewType() == 2) {
            final ReceiverMessageHolder receiverHolder = (ReceiverMessageHolder) holder;
            receiverHolder.messageText.setText(message.getMessage());
            receiverHolder.timeText.setText(message.getDate_timeString(activity));

            showTextMessage(receiverHolder);


            Glide.with(activity).load(message.getUserImage()).placeholder(activity.getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(receiverHolder.avatarImage);

            if (position == messagesV2.size()) {
                receiverHolder.avatarImage.setVisibility(View.VISIBLE);
            } else {
                if (!message.getUserType().equals(messagesV2.get(position).getUserType())) {
                    receiverHolder.avatarImage.setVisibility(View.VISIBLE);
                } else {
                    receiverHolder.avatarImage.setVisibility(View.GONE);
                }
            }

            // Only the exact, case-sensitive status "SEEN" shows the seen icon; mergeMessagesV2
            // and addMessageV2 change this status in place and the next bind picks it up.
            if (message.getStatus().equals("SEEN")) {
                receiverHolder.seenIcon.setVisibility(View.VISIBLE);
                receiverHolder.unseenIcon.setVisibility(View.GONE);
            } else {
                receiverHolder.seenIcon.setVisibility(View.GONE);
                receiverHolder.unseenIcon.setVisibility(View.VISIBLE);
            }

        } else {
            SenderMessageHolder senderHolder = (SenderMessageHolder) holder;
            senderHolder.messageText.setText(message.getMessage());
            // Text mode is restored explicitly for the same recycling reason as showTextMessage.
            senderHolder.messageText.setVisibility(View.VISIBLE);
            senderHolder.voicePlayer.setVisibility(View.GONE);

            try {
                // Same tappable phone handling as in bindV1Message.
                if (message.getPhone().equals("phone")) {
                    String sourceString = message.getMessage();
                    Log.i("CHATMORGAN", "" + sourceString);
                    String[] strArray = sourceString.split(":");
                    if (strArray.length > 0) {
                        final String phone = strArray[strArray.length - 1];

                        SpannableString ss = new SpannableString(sourceString);

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                PhoneDialer.dial(activity, phone);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);

                            }
                        };
                        ss.setSpan(clickableSpan, sourceString.lastIndexOf(phone), sourceString.lastIndexOf(phone) + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        senderHolder.messageText.setText(ss);
                        senderHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

            } catch (Exception exception) {
                Log.i("CHATMORGAN", "" + exception.toString());
            }

            senderHolder.timeText.setText(message.getDate_timeString(activity));


            Glide.with(activity).load(message.getUserImage()).placeholder(activity.getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(senderHolder.avatarImage);
            if (position == messagesV2.size()) {
                senderHolder.avatarImage.setVisibility(View.VISIBLE);
            } else {
                if (!message.getUserType().equals(messagesV2.get(position).getUserType())) {
                    senderHolder.avatarImage.setVisibility(View.VISIBLE);
                } else {
                    senderHolder.avatarImage.setVisibility(View.GONE);
                }
            }

        }

        // Voice messages carry the audio source in the message text
        if (message.getMessageType().equals("VOICE")) {
            // An empty VOICE message keeps the text view set up above, so the row shows its empty
            // text rather than a player.
            if (holder.getItemViewType() == 2) {
                ReceiverMessageHolder receiverHolder = (ReceiverMessageHolder) holder;
                if (!message.getMessage().equals("")) {
                    receiverHolder.messageText.setVisibility(View.GONE);
                    receiverHolder.voicePlayer.setVisibility(View.VISIBLE);
                    receiverHolder.voicePlayer.setAudio(message.getMessage());
                }

            } else {
                SenderMessageHolder senderHolder = (SenderMessageHolder) holder;

                if (!message.getMessage().equals("")) {
                    senderHolder.messageText.setVisibility(View.GONE);
                    senderHolder.voicePlayer.setVisibility(View.VISIBLE);
                    senderHolder.voicePlayer.setAudio(message.getMessage());
                }

            }
        }


        // The profanity badge exists only on receiver rows; it hides the seen and unseen icons
        // that were just set above.
        if (message.isProfanity() && holder.getItemViewType() == 2) {

            final ReceiverMessageHolder receiverHolder = (ReceiverMessageHolder) holder;

            receiverHolder.profanityIcon.setVisibility(View.VISIBLE);

            receiverHolder.seenIcon.setVisibility(View.GONE);
            receiverHolder.unseenIcon.setVisibility(View.GONE);

            // The expanded state lives on the message, not the holder, so it survives recycling
            // and rebinding.
            if (message.isProfanityAlertShown()) {
                receiverHolder.profanityAlert.setVisibility(View.VISIBLE);
            } else {
                receiverHolder.profanityAlert.setVisibility(View.GONE);
            }

            receiverHolder.profanityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isShown is false while the alert is hidden, so a tap only expands it; there
                    // is no collapse path here.
                    if (!receiverHolder.profanityAlert.isShown()) {
                        receiverHolder.profanityAlert.setVisibility(View.VISIBLE);
                        message.setProfanityAlertShown(true);
                        // position is the value captured at bind time; when it is the last message
                        // row, scrolling brings the newly expanded alert into view, which needs
                        // recyclerView set by onAttachedToRecyclerView.
                        if (position == messagesV2.size())
                            recyclerView.scrollToPosition(position);
                    }
                }
            });

        } else if (holder.getItemViewType() == 2) {
            ReceiverMessageHolder receiverHolder = (ReceiverMessageHolder) holder;
            // INVISIBLE keeps the icon's space, so rows with and without the badge keep the same
            // layout.
            receiverHolder.profanityIcon.setVisibility(View.INVISIBLE);
            receiverHolder.profanityAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v1;
        // viewType comes from getItemViewType: 0 is the header, 2 the receiver layout, anything
        // else the sender layout.
        if (viewType == 0) {
            v1 = inflater.inflate(R.layout.chat_header_item, parent, false);
            return new ChatHeaderHolder(v1);
        } else if (viewType == 2) {
            v1 = inflater.inflate(R.layout.view_chat_receiver_re_pro, parent, false);
            return new ReceiverMessageHolder(v1);
        } else {
            v1 = inflater.inflate(R.layout.view_chat_sender_re, parent, false);
            // The sender name is filled in once at creation, since userName never changes after
            // construction.
            TextView txt_user = v1.findViewById(R.id.txt_user);
            txt_user.setText(userName);
        }
        return new SenderMessageHolder(v1);
    }
}
