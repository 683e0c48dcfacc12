/*
 * Checks the two project lists: the rows each one loads for the department, the search filter, the
 * location menu with its permission flow, navigation from a row and a refusal from the server.
 * rows lays the window out by hand before reading, because the RecyclerView only creates row views
 * during layout. awaitRows polls until the expected names appear, since loading runs in the
 * background. The photo test also uses openList and awaitRows to reach a row.
 */
package com.telraro.jgcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProjectListTest extends AppTestBase {

    /**
     * The expected names of the ongoing rows, in screen order, for the department set in
     * AppTestBase.
     */
    static final List<String> ONGOING = List.of("Ring Road School Extension", "Library Roof Repair", "Hostel Water Tank");

    /** Opens a list screen from the Dashboard button given. */
    static <T extends Activity> T openList(Dashboard dashboard, int button, Class<T> screen) {
        dashboard.findViewById(button).performClick();
        return startNext(screen);
    }

    /** The project names of the rows on screen, once the list has loaded. */
    static List<String> rows(Activity list, int recyclerView) {
        RecyclerView view = list.findViewById(recyclerView);
        // The wait relies on the list staying hidden until its first load is done.
        await(() -> view.getVisibility() == View.VISIBLE);
        View root = list.getWindow().getDecorView();
        // Measuring and laying out the decor at its current size makes the RecyclerView create
        // views for its rows; the h800dp screen leaves room for all of them.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.textProjectNameOGPR)).getText().toString());
        }
        return names;
    }

    static List<String> awaitRows(Activity list, int recyclerView, List<String> expected) {
        // rows lays the window out again on each poll, so rows that arrive between polls are
        // picked up.
        await(() -> rows(list, recyclerView).equals(expected));
        return rows(list, recyclerView);
    }

    @Test
    public void eachListShowsItsDepartmentsRowsAndSearchFiltersThem() {
        Dashboard dashboard = login();
        OngoingProjectList ongoing = openList(dashboard, R.id.ongoinDashboad_btn, OngoingProjectList.class);
        awaitRows(ongoing, R.id.recyclerViewOngoingProjects, ONGOING);
        View row = ((RecyclerView) ongoing.findViewById(R.id.recyclerViewOngoingProjects)).getChildAt(0);
        assertEquals("public works division", ((TextView) row.findViewById(R.id.textGovAgencyOGPR)).getText().toString());
        assertEquals("4500000", ((TextView) row.findViewById(R.id.textCostOGPR)).getText().toString());

        // Matching ignores case: ROAD finds Ring Road.
        type(ongoing.findViewById(R.id.searchBoxOngoingProjects), "ROAD");
        assertEquals(List.of("Ring Road School Extension"), rows(ongoing, R.id.recyclerViewOngoingProjects));
        // No name contains city works, yet one row matches, so the filter also looks beyond the
        // name.
        type(ongoing.findViewById(R.id.searchBoxOngoingProjects), "city works");
        assertEquals(List.of("Library Roof Repair"), rows(ongoing, R.id.recyclerViewOngoingProjects));
        // Clearing the box brings back every row in the original order.
        type(ongoing.findViewById(R.id.searchBoxOngoingProjects), "");
        assertEquals(ONGOING, rows(ongoing, R.id.recyclerViewOngoingProjects));

        CompletedProjectList completed = openList(dashboard, R.id.completedDashboad_btn, CompletedProjectList.class);
        awaitRows(completed, R.id.recyclerViewCompletedProjects, List.of("Primary School Toilets", "College Boundary Wall"));
        // The Completed screen's search box has the same id as the ongoing one.
        type(completed.findViewById(R.id.searchBoxOngoingProjects), "airport");
        assertEquals(List.of("College Boundary Wall"), rows(completed, R.id.recyclerViewCompletedProjects));
    }

    @Test
    public void gpsMenuAsksForPermissionThenLoadsNearbyProjectsAndTheOtherMenuAllOfThem() {
        Dashboard dashboard = login();
        OngoingProjectList ongoing = openList(dashboard, R.id.ongoinDashboad_btn, OngoingProjectList.class);
        awaitRows(ongoing, R.id.recyclerViewOngoingProjects, ONGOING);

        shadowOf(ongoing).clickMenuItem(R.id.menu_gps_clocation);
        // The first click only asks for the location permission, with request code 9999.
        assertEquals(9999, shadowOf(ongoing).getLastRequestedPermission().requestCode);

        // A last known GPS fix is set before granting, so the next load has a position to search
        // around.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.60);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ongoing.onRequestPermissionsResult(9999, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        shadowOf(ongoing).clickMenuItem(R.id.menu_gps_clocation);
        // Near 12.97, 77.60 only Ring Road School Extension is returned.
        awaitRows(ongoing, R.id.recyclerViewOngoingProjects, List.of("Ring Road School Extension"));
        // The other menu item goes back to every row.
        shadowOf(ongoing).clickMenuItem(R.id.menu_my_all);
        awaitRows(ongoing, R.id.recyclerViewOngoingProjects, ONGOING);

        CompletedProjectList completed = openList(dashboard, R.id.completedDashboad_btn, CompletedProjectList.class);
        awaitRows(completed, R.id.recyclerViewCompletedProjects, List.of("Primary School Toilets", "College Boundary Wall"));
        // The granted flag is static and already true, so this list loads nearby rows at once
        // without asking.
        shadowOf(completed).clickMenuItem(R.id.menu_gps_clocation);
        awaitRows(completed, R.id.recyclerViewCompletedProjects, List.of("Primary School Toilets"));
    }

    @Test
    public void aCancelledPermissionDialogLeavesEachListAskingAgain() {
        Dashboard dashboard = login();
        OngoingProjectList ongoing = openList(dashboard, R.id.ongoinDashboad_btn, OngoingProjectList.class);
        // Empty arrays are what a cancelled dialog delivers, and neither list may treat them as
        // granted.
        ongoing.onRequestPermissionsResult(9999, new String[0], new int[0]);
        CompletedProjectList completed = openList(dashboard, R.id.completedDashboad_btn, CompletedProjectList.class);
        completed.onRequestPermissionsResult(9999, new String[0], new int[0]);
        shadowOf(completed).clickMenuItem(R.id.menu_gps_clocation);
        assertEquals(9999, shadowOf(completed).getLastRequestedPermission().requestCode);
    }

    @Test
    public void gpsIconOfARowWithCoordinatesStartsNavigation() {
        OngoingProjectList ongoing = openList(login(), R.id.ongoinDashboad_btn, OngoingProjectList.class);
        awaitRows(ongoing, R.id.recyclerViewOngoingProjects, ONGOING);
        RecyclerView view = ongoing.findViewById(R.id.recyclerViewOngoingProjects);
        // Only rows with coordinates keep the icon; the third row's icon is expected to be hidden.
        assertEquals(View.INVISIBLE, view.getChildAt(2).findViewById(R.id.iconGPSOGPR).getVisibility());

        view.getChildAt(0).findViewById(R.id.iconGPSOGPR).performClick();
        // Navigation starts from the application context, so the intent is read from the
        // application's record.
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The row's latitude and longitude are joined with a comma after q=, as JTools builds the
        // URI.
        assertEquals("google.navigation:q=12.975,77.601", navigation.getDataString());
    }

    @Test
    public void aRefusedListShowsTheServersMessage() {
        JConfig.DEPARTMENT_ID = "";
        OngoingProjectList ongoing = openList(login(), R.id.ongoinDashboad_btn, OngoingProjectList.class);
        await(() -> "DepartmentId is missing".equals(lastToast()));
        // No row view exists when the refusal leaves the list empty.
        assertNull(((RecyclerView) ongoing.findViewById(R.id.recyclerViewOngoingProjects)).getChildAt(0));
    }
}
