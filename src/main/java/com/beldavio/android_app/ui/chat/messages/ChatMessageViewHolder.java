/*
 * Base holder for chat message rows. It renders the parts shared by incoming and outgoing messages
 * and handles touches on the bubble. bindCommon fills in the time, attachments, message text,
 * reactions, reply count and quote, and each subclass calls it first from its own bind. Touches on
 * the bubble, the message text and the file rows go through onTouch. onTouch records the pressed
 * view and feeds a GestureDetector whose listener drags the bubble sideways within the limits from
 * getSwipeBounds; on release the bubble snaps to the nearer limit. Audio attachments get players
 * kept in players, which are released on every rebind and on recycling and paused on detach.
 */
package com.beldavio.android_app.ui.chat.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.beldavio.android_app.R;
import com.beldavio.android_app.utils.FileUtils;

import app.chat.adapter2.ChatMessageViewHolder.AdapterRef;
import app.util.AppLog;
import app.util.AvatarUrlBuilder;
import app.util.ChatFormatter;
import app.util.DateUtils;
import app.util.ExtraUtils;
import app.chat.group.LinkRecord;
import app.chat.group.MediaItem;
import app.chat.group.ThreadEntry;
import app.chat.group.ThreadSummary;
import app.image.AppRequestBuilder;
import app.image.AppRequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One onTouch implementation serves the bubble, the message text and every file row.
 */
public abstract class ChatMessageViewHolder extends app.chat.adapter2.ChatMessageViewHolder<ThreadEntry> implements View.OnTouchListener {
    /**
     * uuid of the message bound last. bindCommon compares against it to decide whether to reset
     * the swipe offset.
     */
    public String lastMessageId;
    /**
     * Attachments the file rows currently show. Null means the rows must be rebuilt on the next
     * bind.
     */
    public List<MediaItem> shownAttachments = new ArrayList<>();
    /**
     * Players made for the audio attachments of the current bind. They belong to this holder until
     * releasePlayers frees them.
     */
    public List<Player> players = new ArrayList<>();

    @BindView(R.id.bubble)
    public ConstraintLayout bubble;
    @BindView(R.id.tv_message_text)
    public TextView tvMessage;
    @BindView(R.id.tv_message_time)
    public TextView tvTime;
    @BindView(R.id.file_holder)
    public LinearLayout fileHolder;
    @BindView(R.id.reactions_container)
    public ViewGroup reactionsContainer;
    /**
     * The edges of this spacer set the swipe limits in getSwipeBounds.
     */
    @BindView(R.id.replies_spacer)
    public Space repliesSpacer;
    @BindView(R.id.reactions_layout)
    public View reactionsLayout;
    @BindView(R.id.replies_layout)
    public View repliesLayout;
    @BindView(R.id.tv_replies)
    public TextView tvReplies;
    @BindView(R.id.quote_bubble)
    public View quoteBubble;
    @BindView(R.id.quote_from)
    public TextView quoteFrom;
    @BindView(R.id.quote_time)
    public TextView quoteTime;
    @BindView(R.id.quote_content)
    public TextView quoteContent;

    public final GestureListener gestureListener;
    public final GestureDetector gestureDetector;
    /**
     * View that got the last ACTION_DOWN, or the bubble if the touch began on the text. The
     * detector's taps and long presses are passed on to this view.
     */
    public View pressedView;
    public final String currentUserId;

    @SuppressLint("ClickableViewAccessibility")
    public ChatMessageViewHolder(View view, AdapterRef chatAdapterRef, String currentUserId) {
        super(view, chatAdapterRef);
        ButterKnife.bind(this, view);
        this.currentUserId = currentUserId;
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(view.getContext(), gestureListener);
        bubble.setOnClickListener(this);
        bubble.setOnLongClickListener(this);
        // Touches go through onTouch, which drives swiping and calls performClick or
        // performLongClick on the pressed view.
        bubble.setOnTouchListener(this);
        tvMessage.setAutoLinkMask(Linkify.WEB_URLS);
        tvMessage.setLinkTextColor(view.getContext().getResources().getColor(R.color.colorPrimary));
        tvMessage.setLinksClickable(true);
        // The text view also routes through onTouch, so a swipe that starts on the text moves the
        // bubble while web links stay clickable.
        tvMessage.setOnTouchListener(this);
        if (repliesLayout != null) repliesLayout.setOnClickListener(this);
        if (reactionsLayout != null) reactionsLayout.setOnClickListener(this);
    }

    @Override
    public void onRecycled() {
        // A player must not outlive its row. Because releasePlayers clears shownAttachments, the
        // next bind rebuilds the audio views.
        releasePlayers();
    }

    public void releasePlayers() {
        // Views holding these players must be rebuilt on the next bind.
        if (!players.isEmpty()) shownAttachments = null;
        // Each player is stopped and then released, and a released player is not reused, so the
        // list is emptied after the loop.
        for (Player player : players) {
            player.stop();
            player.release();
        }
        players.clear();
    }

    @SuppressWarnings("WeakerAccess")
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Bubble translation minus the finger's raw x at the down event. Raw x plus this offset
         * gives the bubble position that keeps the finger on the same spot of the bubble.
         */
        public float dragOffset = 0;
        /**
         * Last clamped drag position, or null if no scroll has happened since the last down.
         * onTouch snaps the bubble only when this is set.
         */
        public Float settleX;

        @Override
        public boolean onDown(MotionEvent e) {
            dragOffset = bubble.getTranslationX() - e.getRawX();
            settleX = null;
            // The detector returns this value for the down event, and onTouch passes it on for the
            // bubble and the file rows.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap clicks the pressed view, and the method returns false when no view was
            // pressed.
            return pressedView != null && pressedView.performClick();
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (pressedView != null) {
                pressedView.performLongClick();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //keep the parent list from intercepting a horizontal swipe
            ViewParent parent = itemView.getParent();
            if (parent != null) {
                // When the move is mostly vertical, the parent may still intercept, so the list
                // keeps scrolling.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    //horizontal scroll
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }

            //update drag position
            float newX = e2.getRawX() + dragOffset;

            //clamp the swiping to allow-able bounds: at ends relatively to repliesspacer
            Pair<Float, Float> minMax = getSwipeBounds();
            // Example: with limits (-40, 0), a dragOffset of -300 and a raw x of 250 give -50,
            // which is clamped to -40.
            if (newX < minMax.first) {
                newX = minMax.first;
            }
            if (newX > minMax.second){
                newX = minMax.second;
            }

            // Kept so that the release in onTouch can snap to the nearer limit.
            settleX = newX;

            //instant based upon scroll event
            bubble.animate().translationX(newX).setDuration(0).start();
            // A duration of 0 moves the bubble at once, so it follows the finger on every scroll
            // event.
            return true;
        }
    }

    /**
     * Shared touch handler. On down it records the pressed view, and on up or cancel it snaps a
     * dragged bubble. It then feeds the event to the gesture detector. For the text view, the
     * text's own touch handling runs first, so links and selection keep working.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedView = view;
            if (view.equals(tvMessage)) {
                //we might be intercepting touch from the text view, but
                //the action needs to move the chat bubble itself:
                pressedView = bubble;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            //if moved clamp swipe
            if (gestureListener.settleX != null) {
                //clamp animating / settling to clamp bounds
                Pair<Float, Float> minMax = getSwipeBounds();
                // Snaps to the limit nearer to where the drag stopped. Example: limits (-40, 0)
                // have a middle of -20, so a settleX of -25 goes to -40 and a settleX of -10 goes
                // back to 0.
                float newX = minMax.first;

                float middleX = (minMax.first + minMax.second) / 2;
                if (gestureListener.settleX >= middleX) {
                    newX = minMax.second;
                }

                //animate our position to the new bounds
                bubble.animate().translationX(newX).setDuration(100).start();
            }
        }
        // For the text view, the return value comes from the text's own handling; the detector
        // only watches the event.
        if (view.getId() == R.id.tv_message_text) {
            boolean textHandled = tvMessage.onTouchEvent(event);
            // Selection start and end are both -1 when nothing is selected. While a selection is
            // active the detector is skipped, so selecting text does not also swipe or long-press
            // the bubble.
            boolean noSelection = tvMessage.getSelectionStart() == -1 && tvMessage.getSelectionEnd() == -1;
            //if no active text selection handle swiping gesture + long-tap
            if (noSelection) gestureDetector.onTouchEvent(event);
            return textHandled;
        } else {
            // For the bubble and file rows the detector's result is returned, which for a down
            // event is true from onDown.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Returns the (min, max) translation of the bubble relative to repliesSpacer. getLeft and
     * getRight ignore translation, so the limits do not change as the bubble is dragged.
     */
    public Pair<Float, Float> getSwipeBounds() {
        // This is positive when the bubble starts to the right of the spacer. Example: a bubble
        // left of 200 and a spacer right of 160 give 40, so the limits are (-40, 0).
        float clampMin = bubble.getLeft() - repliesSpacer.getRight();
        if (clampMin > 0) {
            // bubble lies right of the spacer: it may only swipe left
            return Pair.create(-clampMin, 0f);
        }
        // Here the bubble lies left of the spacer. Example: a spacer left of 300 and a bubble
        // right of 260 give the limits (0, 40).
        float clampMax = repliesSpacer.getLeft() - bubble.getRight();
        return Pair.create(0f, clampMax);
    }

    /**
     * Width kept free after the message text for the time. ChatMessageOutViewHolder overrides it
     * to add its receipt icons.
     */
    public float getTimeWidth() {
        return measureTextWidth(tvTime);
    }

    public final float getSpaceWidth(TextView textView) {
        // Width of one no-break space, the unit that the text padding in bindCommon is counted in.
        float spaceWidth = textView.getPaint().measureText("\u00A0");
        // A width of zero would make the padding count divide by zero, so 10 is used then.
        if (spaceWidth == 0) {
            // no space character will have width, in that case we just take 10
            AppLog.log(Log.WARN, "ChatMessageViewHolder", "no-break space character has no width");
            spaceWidth = 10;
        }
        return spaceWidth;
    }

    public final float measureTextWidth(TextView textView) {
        // Measures whatever text the view holds now, so the text must be set first. The cast below
        // assumes ConstraintLayout params.
        float width = textView.getPaint().measureText(textView.getText().toString());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        return width + params.getMarginEnd();
    }

    /**
     * Fills in every shared part from threadEntry. previous is accepted but not read here.
     */
    public void bindCommon(ThreadEntry threadEntry, Object previous) {
        // Players from the last bind stop first. If there were any, shownAttachments becomes null,
        // which forces the file rows below to be rebuilt.
        releasePlayers();

        Date date = threadEntry.header.timestamp;
        tvTime.setText(DateUtils.createTimeFormat().format(date));

        List<MediaItem> attachments = threadEntry.media;

        if (fileHolder != null) {
            // True means the list matches the shown one and the views are kept.
            // The views are rebuilt only when it is false.
            boolean keepFileViews = shownAttachments != null && shownAttachments.size() == attachments.size();
            if (keepFileViews) {
                //check that each entry is the same
                for (int i = 0; i < attachments.size(); i++) {
                    // Entries are compared in pairs, in order, with isSameAs, so a reordered list
                    // counts as different.
                    if (!attachments.get(i).isSameAs(shownAttachments.get(i))) {
                        keepFileViews = false;
                        break;
                    }
                }
            }
            // Stored before the rebuild so that the next bind compares against this list.
            shownAttachments = attachments;

            if (!keepFileViews) {
                fileHolder.removeAllViews();
                for (MediaItem record : attachments) {
                    if (fileHolder == null) continue;
                    Context context = fileHolder.getContext();
                    String mimeTypeLC = record.getMimeTypeOrAny().toLowerCase();
                    // An entry counts as cached only when it is marked sticky and its cache file
                    // exists on disk.
                    boolean cached = record.sticky;
                    File cacheFile = FileUtils.getCachedFile(context, record.getMimeTypeOrAny(), null, record.uuid);
                    if (!cacheFile.exists()) {
                        cached = false;
                    }
                    View fileView;
                    // Raster images get the image row. SVG images fall through to the generic file
                    // row.
                    if (mimeTypeLC.startsWith("image") && !mimeTypeLC.startsWith("image/svg")) {
                        fileView = LayoutInflater.from(context).inflate(R.layout.view_chat_image, fileHolder, false);
                        ConstraintLayout overlay = fileView.findViewById(R.id.download_overlay);
                        ImageView download = fileView.findViewById(R.id.download_icon);
                        ProgressBar progressbar = fileView.findViewById(R.id.download_progress);
                        TextView tvFileSize = fileView.findViewById(R.id.tv_file_size);
                        // The overlay is gone once the file is cached. For a hidden entry the size
                        // and download icon are invisible and the progress bar shows.
                        overlay.setVisibility(cached ? View.GONE : View.VISIBLE);
                        tvFileSize.setVisibility(cached || record.hidden ? View.INVISIBLE : View.VISIBLE);
                        download.setVisibility(cached || record.hidden ? View.INVISIBLE : View.VISIBLE);
                        progressbar.setVisibility(record.hidden ? View.VISIBLE : View.GONE);
                        tvFileSize.setText(FileUtils.formatFileSize(record.sizeBytes));
                        ImageView ivFileImage = fileView.findViewById(R.id.iv_file_image);
                        ivFileImage.setTag(record.uuid);
                        MediaItem.Dimensions dimensions = ExtraUtils.instance.parse(record.metadata, MediaItem.Dimensions.class);
                        // Only ratios above 1 replace the layout's ratio. The US locale keeps a
                        // dot as the decimal separator, so 1.777 becomes "1.78".
                        if (dimensions != null && dimensions.getAspectRatio() > 1) {
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivFileImage.getLayoutParams();
                            params.dimensionRatio = String.format(Locale.US, "%.2f", dimensions.getAspectRatio());
                        }
                        // The image source is chosen in order: the cached file, then the
                        // downloaded file, then the cloud drawable.
                        if (cached) {
                            //load the file
                            AppRequestManager glide = (AppRequestManager) Glide.with(context);
                            ((AppRequestBuilder) glide
                                    .asDrawable()
                                    .load(cacheFile))
                                    .into(ivFileImage);
                        } else {
                            File downloadedFile = FileUtils.getDownloadedFile(context, record.getMimeTypeOrAny(), record.uuid);
                            if (downloadedFile.exists()) {
                                //show the downloaded file
                                AppRequestManager glide = (AppRequestManager) Glide.with(context);
                                ((AppRequestBuilder) glide
                                        .asDrawable()
                                        .load(downloadedFile))
                                        .into(ivFileImage);
                            } else {
                                //show cloud
                                AppRequestManager glide = (AppRequestManager) Glide.with(context);
                                final int resId = R.drawable.cloud;
                                glide
                                        .loadResId(resId)
                                        .into(ivFileImage);
                            }

                        }
                    } else if (mimeTypeLC.startsWith("audio") && cached) {
                        // Audio gets an inline player only when it is cached. Uncached audio falls
                        // through to the generic file row with its download icon.
                        fileView = LayoutInflater.from(context).inflate(R.layout.view_chat_audio, fileHolder, false);
                        // Incoming messages give the audio row the yellow background. The generic
                        // file row below does the same.
                        if (this instanceof ChatMessageInViewHolder) {
                            fileView.setBackgroundResource(R.drawable.shape_file_background_yellow);
                        }
                        ConstraintLayout overlay = fileView.findViewById(R.id.download_overlay);
                        TextView tvFileSize = fileView.findViewById(R.id.tv_file_size);
                        overlay.setVisibility(View.GONE);

                        tvFileSize.setText(FileUtils.formatFileSize(record.sizeBytes));
                        // Each rebuild makes a new player for every cached audio attachment.
                        // Adding it to players lets releasePlayers free it.
                        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
                        players.add(player);
                        final PlayerControlView controlView = fileView.findViewById(R.id.player_view);
                        controlView.setPlayer(player);

                        String userAgent = Util.getUserAgent(context, "ChatClient");
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
                        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                        // The source is built from the cached file's path with default extractors
                        // and no DRM.
                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource(
                                Uri.parse(cacheFile.getPath()),
                                dataSourceFactory,
                                extractorsFactory,
                                DrmSessionManager.DUMMY,
                                new DefaultLoadErrorHandlingPolicy(),
                                null,
                                1048576,
                                null);
                        // prepare only loads the source; playback waits for the user to press play
                        // in the control view.
                        player.prepare(mediaSource);
                    } else {
                        fileView = LayoutInflater.from(context).inflate(R.layout.view_chat_file, fileHolder, false);
                        if (this instanceof ChatMessageInViewHolder) {
                            fileView.setBackgroundResource(R.drawable.shape_file_background_yellow);
                        }
                        TextView tvFileName = fileView.findViewById(R.id.tv_file_name);
                        TextView tvFileType = fileView.findViewById(R.id.tv_file_type);
                        ImageView ivFileType = fileView.findViewById(R.id.iv_file);
                        tvFileName.setText(record.name);
                        tvFileType.setText(String.format("%s %s", FileUtils.formatFileSize(record.sizeBytes), record.getMimeTypeOrAny()));
                        // The first matching rule picks the icon. For example, audio/wav gets the
                        // wav icon before the broader audio/ rule, and an SVG reaches the image
                        // rule.
                        if (mimeTypeLC.startsWith("image")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_image);
                        } else if (mimeTypeLC.equals("text/html")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_html);
                        } else if (mimeTypeLC.equals("text/csv")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_csv);
                        } else if (mimeTypeLC.startsWith("text/")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_txt);
                        } else if (mimeTypeLC.equals("audio/wav")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_wav);
                        } else if (mimeTypeLC.startsWith("audio/")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_mp3);
                        } else if (mimeTypeLC.equals("application/pdf")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_pdf);
                        } else if (mimeTypeLC.equals("application/zip") || mimeTypeLC.equals("application/x-7z-compressed")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_zip);
                        } else if (mimeTypeLC.equals("application/vnd.microsoft.portable-executable")) {
                            ivFileType.setImageResource(R.drawable.ic_file_type_exe);
                        } else {
                            ivFileType.setImageResource(R.drawable.ic_file_type_generic);
                        }

                        ImageView download = fileView.findViewById(R.id.download_icon);
                        ProgressBar progressbar = fileView.findViewById(R.id.download_progress);
                        // The download icon is gone once the file is cached, or while a hidden
                        // entry shows progress.
                        download.setVisibility(cached || record.hidden ? View.GONE : View.VISIBLE);
                        progressbar.setVisibility(record.hidden ? View.VISIBLE : View.GONE);
                    }

                    fileHolder.addView(fileView);
                    // The uuid tag goes on the whole row. Its touches go through onTouch, so a
                    // swipe can start from a file row too.
                    fileView.setTag(record.uuid);
                    fileView.setOnTouchListener(this);
                    fileView.setOnClickListener(this);
                }
            }
        }

        String markdown = threadEntry.header.text;

        // Empty or null text clears the view and skips the padding.
        if (TextUtils.isEmpty(markdown)) {
            tvMessage.setText("");
        } else {
            SpannableStringBuilder message = ChatFormatter.formatMessageText(tvMessage.getContext(), markdown);
            // Trailing padding keeps room for the time on the last line. Example: a time width of
            // 90 and a space width of 8 give ceil(11.25) + 1 = 13 spaces.
            int spaceCount = (int) Math.ceil(getTimeWidth() / getSpaceWidth(tvMessage)) + 1;
            // A new char array holds only '\0' chars, and each one is replaced with a no-break
            // space, so the padding run has no ordinary breaking spaces.
            String whitespace = new String(new char[spaceCount]).replace('\0', '\u00A0');
            message.append(whitespace);
            tvMessage.setText(message);
        }

        // getSortedLinks sets the order in which each reaction first appears.
        List<LinkRecord> links = threadEntry.getSortedLinks();

        if (reactionsContainer != null) {
            ArrayList<String> reactionsList = new ArrayList<>();
            HashMap<String, Set<String>> reactionsToReactees = new HashMap<>();

            // Links are grouped by content. reactionsList keeps first-seen order, and the map
            // holds the distinct contact uuids for each reaction, so repeated links from one
            // contact count once.
            for (LinkRecord link : links) {
                String reaction = link.content;
                Set<String> reactees = reactionsToReactees.get(reaction);
                if (reactees == null) {
                    reactees = new HashSet<>();
                    reactionsToReactees.put(reaction, reactees);
                    reactionsList.add(reaction);
                }
                reactees.add(link.contactUuid);
            }
            reactionsContainer.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(reactionsContainer.getContext());
            for (String reaction : reactionsList) {
                Set<String> reactees = reactionsToReactees.get(reaction);
                View reactionView = layoutInflater.inflate(R.layout.view_chat_reaction, reactionsContainer, false);
                reactionsContainer.addView(reactionView);

                TextView tvReaction = reactionView.findViewById(R.id.reaction);
                TextView tvCount = reactionView.findViewById(R.id.reaction_count);
                tvReaction.setText(reaction);
                tvCount.setText(String.format(Locale.getDefault(), "%d", reactees.size()));
                // The count shows only above 1. Two contacts with the same reaction show "2",
                // while a single one shows only the reaction.
                if (reactees.size() > 1) {
                    tvCount.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setVisibility(View.GONE);
                }
                // Activated when the current user is one of the contacts behind this reaction.
                reactionView.setActivated(reactees.contains(currentUserId));
                reactionView.setOnClickListener(this);
            }
            // The add-reaction view is appended only when at least one reaction exists. With none,
            // the whole container is hidden.
            if (reactionsList.isEmpty()) {
                reactionsContainer.setVisibility(View.GONE);
            } else {
                reactionsContainer.setVisibility(View.VISIBLE);
                View reactionView = layoutInflater.inflate(R.layout.view_chat_reaction_add, reactionsContainer, false);
                reactionsContainer.addView(reactionView);
                reactionView.setOnClickListener(this);
            }
        }

        if (repliesLayout != null) {
            int childCount = threadEntry.header.replyCount;
            if (childCount > 0) {
                repliesLayout.setVisibility(View.VISIBLE);
                if (tvReplies != null) {
                    // Counts above 9 show as "9+".
                    if (childCount > 9) {
                        tvReplies.setText(String.format(Locale.getDefault(), "%s", "9+"));
                    } else {
                        tvReplies.setText(String.format(Locale.getDefault(), "%d", childCount));
                    }
                }
            } else {
                repliesLayout.setVisibility(View.GONE);
                if (tvReplies != null) tvReplies.setText("");
            }
        }

        if (quoteBubble != null) {
            ThreadSummary quote = threadEntry.quote;
            if (quote == null) {
                quoteBubble.setVisibility(View.GONE);
            } else {
                quoteBubble.setVisibility(View.VISIBLE);
                //append sender
                if (quote.group == null) {
                    quoteFrom.setVisibility(View.GONE);
                    quoteFrom.setText("");
                } else {
                    quoteFrom.setVisibility(View.VISIBLE);
                    String groupName = quote.group.name;
                    SpannableStringBuilder spannable = new SpannableStringBuilder(groupName);
                    // The group name is colored by the hash of the bound entry's user uuid, the
                    // same color the incoming holder uses for that sender's name.
                    spannable.setSpan(new ForegroundColorSpan(AvatarUrlBuilder.getAvatarColor(threadEntry.user.uuid.hashCode())),
                            0, groupName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The quoted author's name is appended in the primary color only when it
                    // differs from the bound entry's user, for example "Team | <name>".
                    if (!TextUtils.equals(threadEntry.user.uuid, quote.userInfo.uuid)) {
                        spannable.append(" | ");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(quoteFrom.getContext().getResources().getColor(R.color.colorPrimary));
                        spannable.append(quote.userInfo.name, colorSpan, 0);
                    }
                    quoteFrom.setText(spannable);
                }

                //append quote time
                Date quoteDate = quote.meta.timestamp;
                quoteTime.setText(DateUtils.createTimeFormat().format(quoteDate));
                SpannableStringBuilder quotedMessage = ChatFormatter.formatMessageText(quoteContent.getContext(), quote.meta.text);
                // Uses the same padding rule as the message text, sized from the quote's own time
                // view.
                int spaceCount = (int) Math.ceil(measureTextWidth(quoteTime) / getSpaceWidth(quoteContent)) + 1;
                String whitespace = new String(new char[spaceCount]).replace('\0', '\u00A0');
                quotedMessage.append(whitespace);
                quoteContent.setText(quotedMessage);
            }
        }

        // Translation resets only when the holder now shows a different message, so a rebind of
        // the same message keeps a swiped bubble in place.
        if (!threadEntry.header.uuid.equals(lastMessageId)) {
            bubble.setTranslationX(0);
        }
        lastMessageId = threadEntry.header.uuid;
    }

    @Override
    public void onDetached() {
        // On detach, playing players are paused but not released. Release happens on the next
        // rebind or on recycling.
        for (Player player : players) {
            if (player.getPlayWhenReady()) player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onAttached() {

    }
}
