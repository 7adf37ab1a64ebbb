/*
 * Turns chat data into display text: message bodies become styled spans, and presence, titles,
 * member lists and typing states become localized strings. formatMessageText works on one builder
 * in order: emoji sizing, links, code blocks, then emphasis, which checks the earlier spans to
 * skip links and code.
 */
package app.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.util.Linkify
import androidx.emoji.text.EmojiCompat
import app.calls.data.UserPresence
import app.chat.group.UserInfo
import com.beldavio.android_app.R
import com.vdurmont.emoji.EmojiParser
import java.util.Date
import java.util.regex.Pattern
import java.util.stream.Stream

object ChatFormatter {

    /**
     * The marker must follow the start or whitespace, and the same marker must close before
     * whitespace or the end; content starts and ends with a non-space, so "*hi*" matches but
     * "a*b*" and "* hi*" do not.
     */
    private val EMPHASIS_PATTERN = Pattern.compile("(?<!\\S)([*_~])([\\S](.*?[\\S])??)\\1(?!\\S)")

    /**
     * Dot does not cross line breaks and .+ is greedy, so on one line the match runs from the
     * first to the last triple backtick.
     */
    private val CODE_PATTERN = Pattern.compile("```.+```")

    @JvmStatic
    fun formatMessageText(context: Context, text: String?): SpannableStringBuilder {
        if (text == null)
            return SpannableStringBuilder()

        // Decode emojis
        val formattedText = try {
            // If EmojiCompat throws IllegalStateException, e.g. when it is not yet initialized,
            // the raw text is used unchanged.
            SpannableStringBuilder(EmojiCompat.get().process(text))
        } catch (e: IllegalStateException) {
            SpannableStringBuilder(text)
        }

        // Set large size for emoji-only messages
        if (EmojiParser.removeAllEmojis(text).isEmpty() && text.codePointCount(0, text.length) <= 3) {
            formattedText.setSpan(RelativeSizeSpan(2.6f), 0, text.length, 0)
        } else {
            // Otherwise each emoji gets a 1.3 span up to the end of its skin-tone modifier; the
            // string parseFromUnicode returns is discarded, and only the spans matter.
            EmojiParser.parseFromUnicode(text) { candidate ->
                formattedText.setSpan(RelativeSizeSpan(1.3f), candidate.emojiStartIndex, candidate.fitzpatrickEndIndex, 0)
                candidate.toString()
            }
        }

        // Decode links
        Linkify.addLinks(formattedText, Linkify.WEB_URLS)

        // Search code blocks (```abc```)
        val codeMatcher = CODE_PATTERN.matcher(formattedText)
        // Each processed block removes six backticks, and this running count is subtracted from
        // the matcher's positions.
        var codeOffset = 0
        while (codeMatcher.find()) {
            // The span first covers the backticks too, and deleting them shrinks it with the text,
            // e.g. "```ab```" spans 0..8, then 0..5, then 0..2 over "ab".
            formattedText.setSpan(
                TypefaceSpan("monospace"),
                codeMatcher.start()-codeOffset,
                codeMatcher.end()-codeOffset,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            formattedText.delete(codeMatcher.end()-3-codeOffset, codeMatcher.end()-codeOffset) // Note: Delete back to front to prevent re-calculation
            formattedText.delete(codeMatcher.start()-codeOffset, codeMatcher.start()+3-codeOffset)
            codeOffset += 6
        }

        // Search for emphasis blocks (*abc*, _abc_, ~abc~)
        // Passes are repeated until one finds no more formatting
        val markdownMatcher = EMPHASIS_PATTERN.matcher(formattedText)
        // Nested markers need extra passes: "*_x_*" gets bold and loses its asterisks in one pass,
        // and the next pass finds "_x_" and makes it italic.
        var isFormattingFound = true // Initial loop
        while (isFormattingFound) {
            isFormattingFound = false
            var markdownOffset = 0
            while (markdownMatcher.find()) {
                // Prevent double-format overriding
                if (formattedText.getSpans(markdownMatcher.start(), markdownMatcher.end(), ClickableSpan::class.java).isNotEmpty())
                    continue // Ignore things inside a (clickable) link
                if (formattedText.getSpans(markdownMatcher.start(), markdownMatcher.end(), TypefaceSpan::class.java).isNotEmpty())
                    continue // Ignore things inside code span

                when(markdownMatcher.group(1)) {
                    "*" -> formattedText.setSpan(StyleSpan(Typeface.BOLD),markdownMatcher.start()-markdownOffset, markdownMatcher.end()-markdownOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    "_" -> formattedText.setSpan(StyleSpan(Typeface.ITALIC),markdownMatcher.start()-markdownOffset, markdownMatcher.end()-markdownOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    "~" -> formattedText.setSpan(StrikethroughSpan(),markdownMatcher.start()-markdownOffset, markdownMatcher.end()-markdownOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                formattedText.delete(markdownMatcher.end()-1-markdownOffset, markdownMatcher.end()-markdownOffset) // Note: Delete back to front to prevent re-calculation
                formattedText.delete(markdownMatcher.start()-markdownOffset, markdownMatcher.start()+1-markdownOffset)
                markdownOffset += 2
                // Skipped matches do not set this flag, so a pass that only meets links or code
                // ends the loop.
                isFormattingFound = true
            }
            markdownMatcher.reset()
        }

        return formattedText
    }

    /**
     * Checks run in priority order: no chat presence, a non-empty custom status, connected, then
     * lastSeen, which is in seconds and multiplied by 1000 for Date, e.g. 90 becomes 90000 ms.
     */
    fun formatPresenceStatus(context: Context, userPresence: UserPresence): String {
        val chatPresence = userPresence.chat
        if (chatPresence == null)
            return context.getString(R.string.chat_presence_unavailable)
        else if (!TextUtils.isEmpty(chatPresence.status))
            return chatPresence.status!!
        else if (chatPresence.connected)
            return context.getString(R.string.chat_presence_available)
        else if (chatPresence.lastSeen != null)
            return context.getString(R.string.chat_presence_last_seen, DateUtils.formatShortDate(context, Date(chatPresence.lastSeen!!*1000)))
        return context.getString(R.string.chat_presence_unavailable)
    }

    /**
     * For three or more names, the first two plus the remaining count are the format arguments and
     * that count picks the plural, e.g. five names give (A, B, 3).
     */
    fun getChatTitle(context: Context, contactNames: Collection<String>): String {
        if (contactNames.isEmpty())
            return context.getString(R.string.new_chat)
        val chatTitle = when {
            contactNames.size == 1 -> contactNames.iterator().next()
            contactNames.size == 2 -> TextUtils.join(context.getString(R.string.and_join), contactNames)
            else -> context.resources.getQuantityString(R.plurals.and_others, contactNames.size-2, *Stream.concat(contactNames.stream().limit(2), Stream.of(contactNames.size-2)).toArray())
        }
        return context.getString(R.string.chat_with, chatTitle)
    }

    /**
     * Null or empty gives an empty string, more than three members a pluralized count, and
     * otherwise names joined with ", " where a null name shows as empty.
     */
    fun formatMembersStatus(context: Context, members: List<UserInfo>?): String {
        return if(members.isNullOrEmpty())
            ""
        else if(members.size > 3)
            context.resources.getQuantityString(R.plurals.participants, members.size, members.size)
        else
            members.joinToString { member -> member.name.orEmpty() }
    }

    fun formatTypingStatus(context: Context, typingContacts: Collection<String>): String {
        if(typingContacts.isEmpty())
            return ""

        // Three or more typing contacts collapse to a generic phrase, while the plural is still
        // chosen by the full count.
        val who = when (typingContacts.size) {
            1 -> typingContacts.iterator().next()
            2 -> TextUtils.join(context.getString(R.string.and_join), typingContacts)
            else -> context.getString(R.string.several_people)
        }

        return context.resources.getQuantityString(R.plurals.typing, typingContacts.size, who)
    }

    fun filterTypingMembers(contacts: List<UserInfo>, contactIds: Set<String>, ownId: String?): Set<String> {
        // Drops the own id, maps each id to the first contact with that uuid, skips ids with no
        // contact or null name, and merges equal names.
        return contactIds
            .filter { contactId -> contactId != ownId }
            .mapNotNull { contactId -> contacts.find { contact -> contactId == contact.uuid }?.name }
            .toHashSet()
    }
}
