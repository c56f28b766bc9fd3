/*
 * Keeps the Pinyin composing state for the Input and connects it to the remote
 * IPinyinDecoderService. updateDecodingCandidates sends the raw pinyin in inputBuffer to the
 * decoder as a search, a delete search or a choice. It then rebuilds the composing, display and
 * committed strings from the decoder's split starts and fixed length. loadPage fetches candidates
 * lazily, up to 20 at a time, from the decoder's choice list, its prediction list or the
 * application's completions, as input.inputState selects. The cursor methods work on raw pinyin
 * positions and use splitStarts to step over or delete whole fixed syllables.
 */
package com.galdevik.tvgamepad;

import android.os.RemoteException;
import android.view.inputmethod.CompletionInfo;

import com.android.inputmethod.pinyin.IPinyinDecoderService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class PinyinInputState {
    /**
     * input pinyin string
     */
    StringBuffer inputBuffer;
    /**
     * Byte copy of inputBuffer passed to imSearch, allocated with 28 bytes on the first search. A
     * zero byte is written after the last character, so 27 characters, the isInputTooLong limit,
     * plus that zero fill it exactly.
     */
    byte[] searchBuffer;
    /**
     * The length of Pinyin input spelling
     */
    int spellingLength;
    /**
     * Length of the spelled part of the display string
     */
    int displayLength;
    /**
     * Position passed to the next delete search; -1 when there is none
     */
    public int deleteIndex = -1;
    /**
     * Reverse delete.
     */
    public boolean reverseDelete = false;

    /**
     * Candidates loaded from the decoder or from the application's completions
     */
    public List<String> candidateList;
    /**
     * Total number of candidates reported by the decoder or the completions. candidateList may
     * hold fewer, because loadPage fetches them in pages of up to 20.
     */
    public int candidateCount;

    /**
     * <p/>
     * Used to record Page turning affected by the start index of the
     * Starting position of each page list deviation.
     */
    public Vector<Integer> pageStarts;
    /**
     * Reset to a single 0 together with pageStarts by resetCandidates.
     */
    public Vector<Integer> pageOffsets;

    //Select the starting position of Pinyin string divide
    int[] splitStarts;

    /**
     * Use applications to submit a string substitution to complete
     */
    CompletionInfo[] completions;

    /**
     * There is currently selected word number
     */
    int fixedLen;

    /**
     * The current input candidates has been completely fixed state
     */
    boolean fullyFixed;

    /**
     * Fixed part of the first choice followed by the unfixed pinyin
     */
    String composingText;

    /**
     * The first choice returned by the decoder
     */
    String currentChoice;

    /**
     * Displayed below the line of string
     */
    String composingDisplay;

    /**
     * Length of composingText that getCommittedText returns: the composing text without the
     * trailing pinyin the decoder could not spell.
     */
    int prefixLength;

    /**
     * Cursor index into the raw pinyin in inputBuffer, kept within 0 to its length;
     * getCursorPosition maps it onto composingDisplay.
     */
    int cursorPos;

    /**
     * Remote decoder used by every search, choice and list call; it must be assigned before any of
     * them runs.
     */
    IPinyinDecoderService decoderService;

    /**
     * Owner whose inputState decides whether a search runs at all and which source loadPage reads
     * from.
     */
    final Input input;

    public PinyinInputState(Input input) {
        super();
        this.input = input;
        // pageStarts starts empty and gets its first 0 only from resetCandidates, so loadPage
        // returns false until then.
        candidateList = new Vector<String>();
        pageStarts = new Vector<Integer>();
        pageOffsets = new Vector<Integer>();
        this.deleteIndex = -1;
        inputBuffer = new StringBuffer();
        spellingLength = 0;
    }

    /**
     * Runs a search, a delete search or a choice on the decoder and
     * refreshes the composing strings from its result.
     *
     * @param state  the input state to update
     * @param candId index of the chosen candidate, or negative to search the input
     */
    static void updateDecodingCandidates(PinyinInputState state, int candId) {
        // Skipped entirely in prediction state; every other state first clears the candidates and
        // page starts.
        if (state.input.inputState != InputState.STATE_PREDICT) {
            state.resetCandidates();
            int totalChoices = 0;
            try {
                if (candId < 0) {
                    if (state.inputBuffer.length() == 0) {
                        totalChoices = 0;
                    } else {
                        // Characters are copied as single bytes and followed by a zero; for
                        // "nihao", bytes 0 to 4 hold the letters and byte 5 is 0.
                        if (state.searchBuffer == null) {
                            state.searchBuffer = new byte[28];
                        }
                        for (int i = 0; i < state.inputBuffer.length(); i++) {
                            state.searchBuffer[i] = (byte) state.inputBuffer.charAt(i);
                        }
                        state.searchBuffer[state.inputBuffer.length()] = 0;
                        // A pending delete set by selectSplitAtCursor runs instead of a plain
                        // search and is consumed by resetting deleteIndex to -1. Fixed choices are
                        // cleared unless the state is composing.
                        if (state.deleteIndex < 0) {
                            totalChoices = state.decoderService.imSearch(state.searchBuffer,
                                    state.inputBuffer.length());
                        } else {
                            boolean clearFixed = InputState.STATE_COMPOSING != state.input.inputState;
                            totalChoices = state.decoderService.imDelSearch(state.deleteIndex,
                                    state.reverseDelete, clearFixed);
                            state.deleteIndex = -1;
                        }
                    }
                } else {
                    // A non-negative candId asks the decoder to choose that candidate, which can
                    // fix more of the input.
                    totalChoices = state.decoderService.imChoose(candId);
                }
            } catch (RemoteException e) {
            }
            // A RemoteException leaves totalChoices at 0. A negative count is clamped to 0, and
            // the composing strings are then not refreshed.
            state.candidateCount = totalChoices;
            if (state.candidateCount < 0) {
                state.candidateCount = 0;
            } else {
                try {
                    state.splitStarts = state.decoderService.imGetSplStart();
                    String pyStr = state.decoderService.imGetPyStr(false);
                    state.spellingLength = state.decoderService.imGetPyStrLen(true);
                    assert state.spellingLength <= pyStr.length();
                    state.currentChoice = state.decoderService.imGetChoice(0);
                    state.fixedLen = state.decoderService.imGetFixedLen();
                    // The decoder's pinyin replaces the typed buffer, and the cursor is clamped in
                    // case the buffer became shorter.
                    state.inputBuffer.replace(0, state.inputBuffer.length(), pyStr);
                    if (state.cursorPos > state.inputBuffer.length()) {
                        state.cursorPos = state.inputBuffer.length();
                    }
                    // From index 1, splitStarts holds syllable starts. For "nihao" with starts 0,
                    // 2, 5, fixedLen 1 and choice "AB", composingText is "A" + "hao" = "Ahao". For
                    // "nihaox" with fixedLen 0 and spellingLength 5, prefixLength is 6 - (6 - 5) =
                    // 5.
                    state.composingText = state.currentChoice.substring(0, state.fixedLen)
                            + state.inputBuffer.substring(state.splitStarts[state.fixedLen + 1]);
                    state.prefixLength = state.composingText.length();
                    if (state.spellingLength > 0) {
                        state.prefixLength -= state.inputBuffer.length() - state.spellingLength;
                    }
                    // With no spelled part, the display equals composingText. Otherwise it is the
                    // fixed prefix, then each unfixed syllable, with a space where the next split
                    // is still inside the spelled part, then any unspelled tail. For "nihao" with
                    // starts 0, 2, 5 and fixedLen 0, this gives "ni hao" with displayLength 6.
                    if (state.spellingLength == 0) {
                        state.composingDisplay = state.composingText;
                        state.displayLength = state.composingText.length();
                    } else {
                        state.composingDisplay = state.currentChoice.substring(0, state.fixedLen);
                        for (int pos = state.fixedLen + 1; pos < state.splitStarts.length - 1; pos++) {
                            state.composingDisplay = state.composingDisplay
                                    + state.inputBuffer.substring(state.splitStarts[pos],
                                    state.splitStarts[pos + 1]);
                            if (state.splitStarts[pos + 1] < state.spellingLength) {
                                state.composingDisplay = state.composingDisplay + " ";
                            }
                        }
                        state.displayLength = state.composingDisplay.length();
                        if (state.spellingLength < state.inputBuffer.length()) {
                            state.composingDisplay = state.composingDisplay
                                    + state.inputBuffer.substring(state.spellingLength);
                        }
                    }
                    // Fully fixed when no syllable start follows the one at fixedLen + 1, meaning
                    // every syllable is fixed; in that case no candidate page is loaded.
                    if (state.splitStarts.length == state.fixedLen + 2) {
                        state.fullyFixed = true;
                    } else {
                        state.fullyFixed = false;
                    }
                } catch (RemoteException e) {
                } catch (Exception e) {
                    // Any other exception empties the count and the composing text, whereas a
                    // RemoteException keeps whatever had already been assigned.
                    state.candidateCount = 0;
                    state.composingText = "";
                }
                if (!state.fullyFixed) {
                    state.loadPage(0);
                }
            }
        }
    }

    /**
     * Use the completions supplied by the application as candidates
     *
     * @param state       the input state to update
     * @param completions completions from the application
     */
    static void setAppCompletions(PinyinInputState state, CompletionInfo[] completions) {
        // completions is stored before loadPage runs, because loadPage reads the next entries from
        // it in app completion state.
        state.resetCandidates();
        state.completions = completions;
        state.candidateCount = completions.length;
        state.loadPage(0);
        state.fullyFixed = false;
    }

    /**
     * Fix the chosen predicted phrase as the only candidate
     *
     * @param state    the input state to update
     * @param choiceId index of the chosen prediction
     */
    static void selectPredictChoice(PinyinInputState state, int choiceId) {
        // Acts only in prediction state and for an index below candidateCount. The chosen phrase
        // becomes the sole, fully fixed candidate with an empty pinyin buffer, so getCommittedText
        // returns the whole phrase.
        if (InputState.STATE_PREDICT == state.input.inputState && choiceId >= 0
                && choiceId < state.candidateCount) {
            String choice = state.candidateList.get(choiceId);
            state.resetCandidates();
            state.candidateList.add(choice);
            state.candidateCount = 1;
            state.inputBuffer.replace(0, state.inputBuffer.length(), "");
            state.cursorPos = 0;
            state.currentChoice = choice;
            state.fixedLen = choice.length();
            state.composingText = state.currentChoice;
            state.prefixLength = state.fixedLen;
            state.fullyFixed = true;
        }
    }

    /**
     * Is positive number
     *
     * @param value int
     * @return boolean
     */
    public static final boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Get the position of the starting cursor of page
     *
     * @param pageNo
     * @return
     */
    public final int getPageStart(int pageNo) {
        // A page whose start has not been recorded is treated as starting at candidateCount, the
        // end of all candidates.
        if (pageStarts.size() < pageNo + 1) {
            return candidateCount;
        }
        return pageStarts.elementAt(pageNo);
    }

    /**
     * get the pinyin buffer input
     *
     * @return StringBuffer
     */
    public final StringBuffer getInputBuffer() {
        return inputBuffer;
    }

    /**
     * Leaves pageStarts and pageOffsets holding just 0, so page 0 starts at the first candidate
     * and loadPage(0) can fill it.
     */
    public final void resetCandidates() {
        candidateList.clear();
        candidateCount = 0;

        pageStarts.clear();
        pageStarts.add(0);
        pageOffsets.clear();
        pageOffsets.add(0);
    }

    /**
     * get Input spell length
     *
     * @return
     */
    public final int getSpellingLength() {
        return spellingLength;
    }

    /**
     * There are still further content page
     *
     * @param pageNo
     * @return
     */
    public final boolean hasMorePages(int pageNo) {
        // True only when the next page's start is recorded and still lies before candidateCount.
        if (pageStarts.size() <= pageNo + 1) {
            return false;
        } else if (pageStarts.elementAt(pageNo + 1) < candidateCount) {
            return true;
        }
        return false;
    }


    /**
     * get Rawdata input string length
     *
     * @return
     */
    public final int getInputLength() {
        return inputBuffer.length();
    }

    /**
     * Get the number of options on page
     *
     * @param pageNo
     * @return
     */
    public final int getPageSize(int pageNo) {
        // The size is known only once the following page's start is recorded; otherwise it is 0.
        if (pageStarts.size() <= pageNo + 1) {
            return 0;
        } else {
            return pageStarts.elementAt(pageNo + 1) - pageStarts.elementAt(pageNo);
        }
    }

    /**
     * get Cursor Position
     *
     * @return
     */
    public final int getCursorPosition() {
        // Maps the raw cursor to its place in composingDisplay. Each fixed syllable fully before
        // the cursor shrinks to one character, and each unfixed split the cursor has passed adds
        // one for its space. For starts 0, 2, 5 in "nihao" and cursor 5: fixedLen 1 gives 5 - 2 +
        // 1 = 4 in "Ahao", and fixedLen 0 gives 5 + 1 = 6 in "ni hao".
        int cursorShown = cursorPos;
        for (int hzPos = 0; hzPos < fixedLen; hzPos++) {
            if (cursorPos >= splitStarts[hzPos + 2]) {
                cursorShown = cursorShown - (splitStarts[hzPos + 2] - splitStarts[hzPos + 1]) + 1;
            }
        }
        int unfixedPos = fixedLen + 2;//已固定标记在splitterStarts的开始
        while (unfixedPos < splitStarts.length - 1) {
            if (cursorPos > splitStarts[unfixedPos]) {
                cursorShown++;
                unfixedPos++;
            } else {
                break;
            }
        }
        return cursorShown;
    }

    /**
     * Input set forward cursor position at the end
     */
    public final void moveCursorToEnd() {
        cursorPos = inputBuffer.length();
    }

    /**
     * Joins the fixed prefix of the first choice with the candidate at pos. Any exception, such as
     * an out-of-range pos, yields an empty string.
     */
    public final String getChoiceText(int pos) {
        String choice;
        try {
            choice = currentChoice.substring(0, fixedLen) + candidateList.get(pos);
        } catch (Exception e) {
            choice = "";
        }
        return choice;
    }

    /**
     * Reset input State
     */
    public final void reset() {
        // Resets only local state; the decoder's search is not reset here, while insertChar with
        // isNew does reset it.
        inputBuffer.delete(0, inputBuffer.length());
        spellingLength = 0;
        cursorPos = 0;
        currentChoice = "";
        fixedLen = 0;
        fullyFixed = false;
        composingText = "";
        composingDisplay = "";
        prefixLength = 0;
        displayLength = 0;
        resetCandidates();
    }

    public final void insertChar(char ch, boolean isNew) {
        // A new input clears the buffer, the cursor and the decoder's search, so the inserted
        // character becomes the first one.
        if (isNew) {
            inputBuffer.delete(0, inputBuffer.length());
            spellingLength = 0;
            cursorPos = 0;
            // 清除解码引擎的查询也包括清查询字符
            try {
                decoderService.imResetSearch();
            } catch (RemoteException e) {
            }
        }
        // Inserts at the cursor rather than at the end, then moves the cursor past the new
        // character.
        inputBuffer.insert(cursorPos, ch);
        cursorPos++;
    }

    public final void updatePredicts(CharSequence rightWord) {
        if (rightWord == null) {
            return;
        }

        // A null word keeps the old candidates. Otherwise they are cleared, and with prediction
        // disabled candidateCount stays 0, so loadPage fetches nothing.
        resetCandidates();

        if (SettingsPrefs.isPredictionEnabled()) {
            String rightSide = rightWord.toString();
            if (null != rightSide) {
                try {
                    candidateCount = decoderService.imGetPredictsNum(rightSide);
                } catch (RemoteException e) {
                    // On a decoder failure, the candidates stay empty and no page is loaded.
                    return;
                }
            }
        }

        loadPage(0);
        fullyFixed = false;
    }

    public final int getFixedLen() {
        return fixedLen;
    }

    public final String getCandidate(int index) {
        if (index >= 0 && index < candidateList.size()) {
            return candidateList.get(index);
        }

        return null;
    }

    public final boolean isCandidateListEmpty() {
        return candidateList.size() == 0;
    }

    public final String getDisplayText() {
        return composingDisplay;
    }

    public final String getCommittedText() {
        // Drops the unspelled tail; with composingText "nihaox" and prefixLength 5, this returns
        // "nihao".
        assert prefixLength <= composingText.length();
        return composingText.substring(0, prefixLength);
    }

    /**
     * Move the cursor
     *
     * @param step Right shifted to 1, 左移为-1
     */
    public final void moveCursor(int step) {
        // Only steps of -1, 0 or 1 are accepted. On the start of a fixed syllable, a step jumps
        // the whole neighbouring fixed syllable. With starts 0, 2, 5 and fixedLen 1, a right step
        // from 0 becomes +2 and a left step from 2 becomes -2. A right step from 2 stays +1, since
        // that split is not fixed.
        if (step > 1 || step < -1) {
            return;
        }
        if (step != 0) {
            for (int flag = 0; flag <= fixedLen; flag++) {
                if (cursorPos == splitStarts[flag + 1]) {
                    if (step < 0) {
                        step = (flag > 0) ? (splitStarts[flag] - splitStarts[flag + 1]) : step;
                    } else {
                        step = (flag < fixedLen) ? (splitStarts[flag + 2] - splitStarts[flag + 1]) : step;
                    }
                    break;
                }
            }
        }
        cursorPos += step;
        // The result is clamped to 0 through inputBuffer.length().
        if (cursorPos < 0) {
            cursorPos = 0;
        } else if (cursorPos > inputBuffer.length()) {
            cursorPos = inputBuffer.length();
        }
    }

    public final boolean isFullyFixed() {
        return fullyFixed;
    }

    public final boolean isAppCompletion() {
        return InputState.STATE_APP_COMPLETION == input.inputState;
    }

    public final void selectSplitAtCursor() {
        // Prepares the delete search that the next updateDecodingCandidates runs. A cursor inside
        // or at the end of a fixed syllable selects that syllable, moves the cursor to its start
        // and sets reverseDelete. For starts 0, 2, 5, fixedLen 1 and cursor 2, this gives
        // deleteIndex 0 and cursor 0. Otherwise the character before the cursor is marked. Both
        // paths rely on deleteIndex being -1 beforehand.
        if (cursorPos > 0) {
            for (int hzPos = 0; hzPos < fixedLen; hzPos++) {
                if (splitStarts[hzPos + 2] < cursorPos) {
                    continue;
                }
                if (splitStarts[hzPos + 1] < cursorPos) {
                    deleteIndex = hzPos;
                    cursorPos = splitStarts[hzPos + 1];
                    reverseDelete = true;
                    break;
                }
            }
            if (deleteIndex < 0) {
                deleteIndex = cursorPos - 1;
                cursorPos--;
                reverseDelete = false;
            }
        }
    }

    /**
     * @param pageNo
     * @return False if <code>pageNo</code> page has nothing;
     * or True to indicate the <code>pageNo</code> page is not empty.
     * <p/>
     * <br/>Load Input for the selected page of words </br>.
     */
    public final boolean loadPage(int pageNo) {
        // A page whose start is not recorded returns false. A page with a recorded successor, or
        // with at least 20 candidates already loaded, returns true without fetching.
        if (pageNo < 0) {
            return false;
        }

        if (pageStarts.size() <= pageNo) {
            return false;
        } else if (pageStarts.size() > pageNo + 1) {
            return true;
        }
        int startPos = pageStarts.elementAt(pageNo);
        int lastSize = candidateList.size() - startPos;
        if (lastSize >= 20) {
            return true;
        }

        // Fetches the next min(remaining, 20) candidates after those already loaded; with
        // candidateCount 45 and 20 loaded, 20 more are requested.
        int size = candidateList.size();
        int howMany = candidateCount - size;
        int requestCount = Math.min(howMany, 20);
        try {
            List<String> tmp = null;
            if (InputState.STATE_INPUT == input.inputState
                    || InputState.STATE_IDLE == input.inputState
                    || InputState.STATE_COMPOSING == input.inputState) {
                tmp = decoderService.imGetChoiceList(size, requestCount, fixedLen);
            } else if (InputState.STATE_PREDICT == input.inputState) {
                tmp = decoderService.imGetPredictList(size, requestCount);
            } else if (InputState.STATE_APP_COMPLETION == input.inputState) {

                // Application to support friendly to display
                tmp = new ArrayList<>();
                if (null != completions) {
                    // Reads completions from index size up to size + requestCount - 1, skipping
                    // null entries and entries without text.
                    for (int i = size; i < size + requestCount; i++) {
                        CompletionInfo completionInfo = completions[i];
                        if (null == completionInfo) {
                            continue;
                        }
                        CharSequence text = completionInfo.getText();
                        if (null != text) {
                            tmp.add(text.toString());
                        }
                    }
                }
            }
            candidateList.addAll(tmp);
        } catch (RemoteException e) {
        }
        // True when the page's start lies inside the loaded candidates.
        return pageStarts.elementAt(pageNo) < candidateList.size();
    }


    public final String getComposingText() {
        return composingText;
    }


    public final boolean isInputTooLong() {
        return inputBuffer.length() >= 27;
    }

    /**
     * There is still after the page
     *
     * @param pageNo
     * @return
     */
    public final boolean hasPageAfter(int pageNo) {
        return pageNo >= 0 && pageStarts.size() > pageNo + 1;
    }

    public final int getDisplayLength() {
        return displayLength;
    }

    public final boolean isFullyChosen() {
        // True when composingText holds nothing beyond the fixed characters, so no pinyin remains.
        return composingText.length() == fixedLen;
    }

    public final boolean isCursorAfterApostrophe() {
        // True when the character just before the cursor is an apostrophe; a cursor at 0 gives
        // false.
        int inputLength = inputBuffer.length();
        return cursorPos <= inputLength
                && cursorPos > 0
                && inputBuffer.charAt(cursorPos - 1) == '\'';
    }
}
