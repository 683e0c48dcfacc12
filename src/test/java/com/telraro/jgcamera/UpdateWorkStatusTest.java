/*
 * Drives the progress-update screen end to end: it logs in, opens the ongoing project list, opens
 * the first row's update screen, moves the slider, and checks that submitting is refused without
 * remarks but accepted with them. It then reloads the list and reopens the same row to see the new
 * value. openFirstRow is reused so both opens follow the same path.
 */
package com.telraro.jgcamera;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class UpdateWorkStatusTest extends AppTestBase {

    /** Opens UpdateWorkStatus from the update icon of the list's first row. */
    static UpdateWorkStatus openFirstRow(OngoingProjectList list) {
        ProjectListTest.awaitRows(list, R.id.recyclerViewOngoingProjects, ProjectListTest.ONGOING);
        RecyclerView view = list.findViewById(R.id.recyclerViewOngoingProjects);
        view.getChildAt(0).findViewById(R.id.iconUpdateWorkOGPR).performClick();
        return startNext(UpdateWorkStatus.class);
    }

    @Test
    public void submittedProgressIsStoredAndShownWhenTheListIsLoadedAgain() {
        OngoingProjectList list = ProjectListTest.openList(login(), R.id.ongoinDashboad_btn, OngoingProjectList.class);
        UpdateWorkStatus update = openFirstRow(list);
        SeekBar bar = update.findViewById(R.id.progessValueUWS);
        assertEquals(40, bar.getProgress());

        bar.setProgress(65);
        assertEquals("65%", ((TextView) update.findViewById(R.id.progessValueTextViewUWS)).getText().toString());
        update.findViewById(R.id.submitUWS).performClick();
        // With no remarks the submit is refused, and the button keeps its Submit label.
        assertEquals("Kindly fill remarks", lastToast());
        assertEquals("Submit", update.submitUWS.getText().toString());

        type(update.findViewById(R.id.remarksUWS), "Slab cast");
        update.findViewById(R.id.submitUWS).performClick();
        // The submission completes later, so the test waits for the button to read Submitted
        // before checking the toast.
        await(() -> "Submitted".contentEquals(update.submitUWS.getText()));
        assertEquals("Successfuly work progress rate has been updated", lastToast());

        shadowOf(list).clickMenuItem(R.id.menu_my_all);
        ProjectListTest.awaitRows(list, R.id.recyclerViewOngoingProjects, ProjectListTest.ONGOING);
        // This waits until row 0 is a different object from MainActivity.onGoingSelectedRec. That
        // way the reopened screen is built from the reloaded rows, not the ones shown before.
        await(() -> list.dataRows.get(0) != MainActivity.onGoingSelectedRec);
        UpdateWorkStatus again = openFirstRow(list);
        assertEquals(65, ((SeekBar) again.findViewById(R.id.progessValueUWS)).getProgress());
    }
}
