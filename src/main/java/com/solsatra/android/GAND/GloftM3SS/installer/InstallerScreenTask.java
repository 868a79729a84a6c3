/*
 * Reconfigures the installer screen for one numbered state. It loads the given layout into the
 * installer and records the prior state when the state changes. Then, per state, it hides unneeded
 * buttons, relabels others, fills the info text from string resources chosen partly by
 * textVariant, and sets progress bar ranges. Buttons that stay active are appended to
 * installer.getActionButtons(), and after the switch each entry in that list gets
 * installer.buttonClickListener. An exception during layout or setup abandons the screen and calls
 * installer.setState(21), skipping the listener step.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftM3SS.R;

/**
 * Captures the target layout and state at construction; nothing is applied until run() executes,
 * so installer fields such as textVariant, storageLocation and the sizes are read at that later
 * time.
 */
final class InstallerScreenTask implements Runnable
{
    private GameInstaller	installer;
    private int 			layoutId;
    private int				state;
    private Context			context;
    
    InstallerScreenTask(GameInstaller gameInstaller, int l, int s, Context c)
    {
    	installer = gameInstaller;
    	layoutId = l;
    	state = s;
    	context = c;
    }
    
    @Override
    public final void run()
    {
    	// Load and show new view
    	try {
    		// Set the content view
    		installer.screenLayoutId = layoutId;
	        // The layout must be set before the switch, because every findViewById below searches
	        // this newly set view; a layout lacking one of the ids yields a null view, and the
	        // exception from using it leads to state 21.
	        installer.setContentView(layoutId);
	        
	        // Remember the last screen mode state
	        final boolean stateChanged = state != installer.screenState;
	        // Only a real change shifts screenState into previousScreenState; showing state 5
	        // again while screenState is 5 leaves previousScreenState pointing at the screen
	        // before 5.
	        if (stateChanged) {
		        installer.previousScreenState = installer.screenState;
		        installer.screenState = state;
	        }
	        
	        // Here take care of what we should alter in each screen
	        switch (state)
	        {
		        // Case 0 hides all three buttons and adds nothing to the action list here.
		        case 0:
		        	installer.hideButton(R.id.middle_action_button, false);
		        	installer.hideButton(R.id.left_action_button, false);
		        	installer.hideButton(R.id.right_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034175, context));
		        	break;

		        case 1:
		        	// Buttons added to getActionButtons() are the ones wired to
		        	// buttonClickListener after the switch; this method only appends to the list
		        	// and never clears it.
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	// With textVariant 2 a single message is shown and the break skips the
		        	// two-part text; any other value shows two strings joined by a newline.
		        	if (installer.textVariant == 2) {
		        		((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        				installer.getString(2131034149, context));
		        		break;
		        	}
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034148, context) + "\n" +
		        			installer.getString(2131034150, context));
		        	break;

		        // Cases 2, 7, 8, 16 and 17 share one shape: left and right buttons active, middle
		        // hidden, and a single info message that differs only by resource id.
		        case 2:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034166, context));
		        	break;

		        // Case 3 is the only case that activates all three buttons, each relabeled;
		        // textVariant 2 then overrides the right label and the info text, while other
		        // values keep the default labels and use another message.
		        case 3:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	((Button) installer.findViewById(R.id.left_action_button)).setText(
		        			installer.getString(2131034132, context));

		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	((Button) installer.findViewById(R.id.right_action_button)).setText(
		        			installer.getString(2131034133, context));

		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.middle_action_button));
		        	((Button) installer.findViewById(R.id.middle_action_button)).setText(
		        			installer.getString(2131034134, context));

		        	if (installer.textVariant == 2) {
		        		((Button) installer.findViewById(R.id.right_action_button)).setText(
		        				installer.getString(2131034174, context));
		        		((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        				installer.getString(2131034147, context));
		        		break;
		        	}
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034145, context));
		        	break;

		        // Case 4 leaves just the left button active and picks the info text by
		        // textVariant: 1, 2, or any other value as the fallback.
		        case 4:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	((Button) installer.findViewById(R.id.left_action_button)).setText(
		        			installer.getString(2131034131, context));
		        	installer.hideButton(R.id.right_action_button, false);
		        	installer.hideButton(R.id.middle_action_button, false);

		        	final TextView text = ((TextView) installer.findViewById(R.id.info_content_text));
		        	if (installer.textVariant == 1)
		        		text.setText(installer.getString(2131034171, context));
		        	else if (installer.textVariant == 2)
		        		text.setText(installer.getString(2131034153, context));
		        	else
		        		text.setText(installer.getString(2131034152, context));

		            // onScreenStateChanged is called from this case alone and only on an actual
		            // state change, so re-showing screen 4 does not trigger it again.
		            if (stateChanged)
		            	installer.onScreenStateChanged();
		        	break;

		        // The progress bar counts kilobytes: totalDownloadSize / 1024 + 1, so 2,500,000
		        // bytes gives 2441 + 1 = 2442, and a size of 0 still yields a maximum of 1.
		        case 5:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.middle_action_button));
		        	installer.hideButton(R.id.left_action_button, false);
		        	installer.hideButton(R.id.right_action_button, false);

			        ((ProgressBar) installer.findViewById(R.id.progress_bar))
			        	.setMax((int)(installer.totalDownloadSize / 1024L + 1L));

					((TextView) installer.findViewById(R.id.info_content_text)).setText(
							installer.getString(2131034154, context));

					// bigText is made invisible before any branch sets its text, so the text
					// assigned for textVariant 1 is not seen until something else makes the view
					// visible.
					final TextView bigText = (TextView) installer.findViewById(R.id.big_content_text);
				    // INVISIBLE hides the text but keeps its layout space.
				    bigText.setVisibility(View.INVISIBLE);

			    	if (installer.textVariant == 1) {
			    		bigText.setText(installer.getString(2131034160, context));
			    		break;
			    	}
			    	// Reached only when textVariant is not 1. The needed size is
			    	// (m_iRealRequiredSize >> 20) + 1 megabytes, e.g. 157,286,400 bytes >> 20 =
			    	// 150, shown as 151.
			    	if (installer.storageLocation == 1) {
			    		final TextView infoText = (TextView) installer.findViewById(R.id.info_content_text);
			    		final int neededSpaceInMB = (int) ((GameInstaller.m_iRealRequiredSize >> 20) + 1L);
			    		infoText.setText(installer.formatString(2131034160, null, "" + neededSpaceInMB));
			    		break;
			    	}
			    	installer.findViewById(R.id.info_content_text);
		        	break;

		        case 7:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034163, context));
		        	break;

		        case 8:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034162, context));
		        	break;

		        // Case 9 first sets the default text and hides view 2131296271, then textVariant
		        // 1, 0 or 2 relabels buttons; variant 0 changes only the labels and keeps the
		        // default text, and any other variant keeps everything as first set.
		        case 9:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034142, context));
		        	installer.setViewShown(2131296271, false);
		        	if (installer.textVariant == 1) {
		        		((Button) installer.findViewById(R.id.right_action_button)).setText(
		        				installer.getString(2131034169, context));
		        		((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        				installer.getString(2131034170, context));
		        		break;
		        	}
		        	if (installer.textVariant == 0) {
		        		((Button) installer.findViewById(R.id.right_action_button)).setText(
		        				installer.getString(2131034173, context));
		        		((Button) installer.findViewById(R.id.left_action_button)).setText(
		        				installer.getString(2131034172, context));
		        		break;
		        	}
		        	if (installer.textVariant == 2) {
		        		((Button) installer.findViewById(R.id.right_action_button)).setText(
		        				installer.getString(2131034174, context));
		        		((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        				installer.getString(2131034143, context));
		        		((Button) installer.findViewById(R.id.left_action_button)).setText(
		        				installer.getString(2131034172, context));
		        	}
		        	break;

		        case 10:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	final TextView sizeText = (TextView) installer.findViewById(R.id.info_content_text);
		        	// Same rounding-up megabyte figure as case 5: 1 byte gives 0 + 1 = 1, and
		        	// exactly 1,048,576 bytes gives 2.
		        	final int requiredSpaceInMB = (int) ((GameInstaller.m_iRealRequiredSize >> 20) + 1L);
		        	sizeText.setText(installer.formatString(2131034141, null, "" + requiredSpaceInMB));
		        	break;

		        // The message id comes from installer.messageStringId, set outside this task, so
		        // this screen's text varies with the caller; formatString receives the {GAME_NAME}
		        // token and string 2131034547 as its other arguments.
		        case 13:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	((Button) installer.findViewById(R.id.left_action_button)).setText(
		        			installer.getString(2131034131, context));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	installer.hideButton(R.id.right_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.formatString(installer.messageStringId, "{GAME_NAME}", installer.getString(2131034547)));
		        	break;

		        case 16:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034151, context));
		        	break;

		        case 17:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034167, context));
		        	break;

		        case 18:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	((Button) installer.findViewById(R.id.left_action_button)).setText(
		        			installer.getString(2131034131, context));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	installer.hideButton(R.id.right_action_button, false);
		        	final long required = installer.requiredSpace;
		        	final long available = installer.availableSpace;
		        	// Either the full required amount or only the missing part
		        	final long shownSpace = installer.checkStorage(0) ? required : required - available;
		        	final int messageId = installer.checkStorage(0) ? 2131034140 : 2131034139;
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.formatString(messageId, null, "" + shownSpace));
		        	break;

		        // Case 19 hides every button and adds none to the action list, like case 0.
		        case 19:
		        	installer.hideButton(R.id.middle_action_button, false);
		        	installer.hideButton(R.id.left_action_button, false);
		        	installer.hideButton(R.id.right_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034164, context));
		        	break;

		        case 20:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.middle_action_button));
		        	installer.hideButton(R.id.left_action_button, false);
		        	installer.hideButton(R.id.right_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034144, context));
		        	break;

		        case 21:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	((Button) installer.findViewById(R.id.left_action_button)).setText(
		        			installer.getString(2131034131, context));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	installer.hideButton(R.id.right_action_button, false);
		        	installer.setViewShown(2131296271, false);
		        	// installerState 29 selects its own message and breaks before the
		        	// alternateAction check, so view 2131296271 stays hidden in that case.
		        	if (installer.installerState == 29) {
		        		((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        				installer.getString(2131034165, context));
		        		break;
		        	}
		        	// alternateAction hides the left button and reshows view 2131296271, but the
		        	// left button was already added to the action list above, so it still receives
		        	// the listener while hidden.
		        	if (installer.alternateAction) {
		        		installer.hideButton(R.id.left_action_button, false);
		        		installer.setViewShown(2131296271, true);
		        	}
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034161, context));
		        	break;

		        // Case 22 counts progress in files: the bar's maximum is fileList.size(), and all
		        // buttons are hidden with none added.
		        case 22:
		        	((ProgressBar) installer.findViewById(R.id.progress_bar)).setMax(installer.fileList.size());
		        	installer.hideButton(R.id.middle_action_button, false);
		        	installer.hideButton(R.id.left_action_button, false);
		        	installer.hideButton(R.id.right_action_button, false);
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034138, context));
		        	break;

		        case 23:
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.left_action_button));
		        	((Button) installer.findViewById(R.id.left_action_button)).setText(
		        			installer.getString(2131034131, context));
		        	installer.getActionButtons().add((Button) installer.findViewById(R.id.right_action_button));
		        	((Button) installer.findViewById(R.id.right_action_button)).setText(
		        			installer.getString(2131034134, context));
		        	installer.hideButton(R.id.middle_action_button, false);
		        	if (installer.textVariant == 2) {
		        		((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        				installer.getString(2131034147, context));
		        		break;
		        	}
		        	((TextView) installer.findViewById(R.id.info_content_text)).setText(
		        			installer.getString(2131034146, context));
		        	break;

		        // States with no case here, such as 6, 11, 12, 14 and 15, get only the new layout
		        // and the state bookkeeping, with no button or text changes.
		        default:
		        	break;
	        }
    	}
    	catch (Exception e) {
    		// Any exception above, including one caused by a view id absent from the layout,
    		// abandons this screen for state 21; returning here skips the listener loop.
    		installer.setState(21);
    		return;
    	}
        // Apply an onclick listener to all buttons
        try {
	        // Every button in the list gets the same listener; an exception in this loop is
	        // swallowed, leaving later buttons without it and nothing reported.
	        for (Button button : installer.getActionButtons())
	        	button.setOnClickListener(installer.buttonClickListener);
        }
        catch (Exception e) {}
    }
}
