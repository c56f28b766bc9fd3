package com.galdevik.tvgamepad;

/**
 * Told of the candidates bar's arrows, the next and the previous page, and of a candidate chosen by
 * its index in the whole list.
 */
public interface CandidateViewListener {
    void onNextPage();

    void onSelected(int selectedId);

    void onPreviousPage();
}
