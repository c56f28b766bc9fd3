/*
 * Task that shows the focus view only when a game matched, its config has float flag 1, and the
 * keyboard view is absent or hidden.
 */
package com.galdevik.tvgamepad;

final class FocusViewShowTask extends BaseTask
{
	final Input input;
	
	FocusViewShowTask(Input input)
	{
		this.input = input;
	}
	
	@Override
	public final void execute()
	{
		if ((this.input.gameMatched) && (this.input.gameConfig != null) && (this.input.gameConfig.getIsfloat() == 1) && ((this.input.skbView == null) || (!this.input.skbView.isShown()))) {
			this.input.showFocusView();
		}
	}
}
