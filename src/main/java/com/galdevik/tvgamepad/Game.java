package com.galdevik.tvgamepad;

/**
 * 
 * Game info.
 * 
 */
public class Game {
	// the id of game;
	private String id;

	/**
	 * No setter checks its input: id and name may stay null, and any int is accepted, including
	 * negative coordinates.
	 */
	private String name;

	private int directionX;// the direction mode point x

	private int directionY;// the direction mode point y

	private int stickX;// the stick mode point x

	private int stickY;// the stick mode point y

	private int leftX;// the left mode point x

	private int leftY;// the left mode point y

	private int rightX;// the right mode point x

	private int rightY;// the right mode point y

	private int topX;// the top mode point x

	private int topY;// the top mode point y

	private int bottomX;// the bottom mode point x

	private int bottomY;// the bottom mode point y

	private int triggerX;// the trigger mode point x

	private int triggerY;// the trigger mode point y

	/**
	 * Unset int fields stay 0, so a point or length of 0 cannot be told apart from one that was
	 * never set.
	 */
	private int point;

	private int directionLength;

	private int stickLength;

	/**
	 * Held as a String, not a flag, so it is null until setLandscape is called and callers must
	 * check for null before comparing it.
	 */
	private String landscape;

	/**
	 * The mode values are plain ints with no range check here; each getter returns exactly what
	 * the matching setter stored.
	 */
	private int directionMode;

	private int stickMode;

	public int getBottomX() {
		return bottomX;
	}

	public int getBottomY() {
		return bottomY;
	}

	public int getDirectionLength() {
		return directionLength;
	}

	public int getDirectionMode() {
		return directionMode;
	}

	public int getDirectionX() {
		return directionX;
	}

	public int getDirectionY() {
		return directionY;
	}

	public String getId() {
		return id;
	}

	public String getLandscape() {
		return landscape;
	}

	public int getLeftX() {
		return leftX;
	}

	public int getLeftY() {
		return leftY;
	}

	public String getName() {
		return name;
	}

	public int getPoint() {
		return point;
	}

	public int getRightX() {
		return rightX;
	}

	public int getRightY() {
		return rightY;
	}

	public int getStickLength() {
		return stickLength;
	}

	public int getStickMode() {
		return stickMode;
	}

	public int getStickX() {
		return stickX;
	}

	public int getStickY() {
		return stickY;
	}

	public int getTopX() {
		return topX;
	}

	public int getTopY() {
		return topY;
	}

	public int getTriggerX() {
		return triggerX;
	}

	public int getTriggerY() {
		return triggerY;
	}

	public void setBottomX(int bottomX) {
		this.bottomX = bottomX;
	}

	public void setBottomY(int bottomY) {
		this.bottomY = bottomY;
	}

	public void setDirectionLength(int directionLength) {
		this.directionLength = directionLength;
	}

	public void setDirectionMode(int directionMode) {
		this.directionMode = directionMode;
	}

	public void setDirectionX(int directionX) {
		this.directionX = directionX;
	}

	public void setDirectionY(int directionY) {
		this.directionY = directionY;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLandscape(String landscape) {
		this.landscape = landscape;
	}

	public void setLeftX(int leftX) {
		this.leftX = leftX;
	}

	public void setLeftY(int leftY) {
		this.leftY = leftY;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setRightX(int rightX) {
		this.rightX = rightX;
	}

	public void setRightY(int rightY) {
		this.rightY = rightY;
	}

	public void setStickLength(int stickLength) {
		this.stickLength = stickLength;
	}

	public void setStickMode(int stickMode) {
		this.stickMode = stickMode;
	}

	public void setStickX(int stickX) {
		this.stickX = stickX;
	}

	public void setStickY(int stickY) {
		this.stickY = stickY;
	}

	public void setTopX(int topX) {
		this.topX = topX;
	}

	public void setTopY(int topY) {
		this.topY = topY;
	}

	public void setTriggerX(int triggerX) {
		this.triggerX = triggerX;
	}

	public void setTriggerY(int triggerY) {
		this.triggerY = triggerY;
	}

}
