package com.galdevik.tvgamepad;

/**
 * Told when a candidate page could only be worked out late, once its view had a size, so that the
 * page arrows can follow.
 */
public interface ArrowUpdater {
	void updateArrows();
}
