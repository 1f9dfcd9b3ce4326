package app.ui.recording;

// Kind 1 of PositionRunnable is a copy of material SideSheetBehavior's internal settle runnable
// (it moves the sheet's view to a state) that no project code constructs. It reaches obfuscated
// members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

final class PositionRunnableLibraryKinds {

            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) obj;
                View view = (View) sideSheetBehavior.o.get();
                // A null result means nothing moves.
                if (view != null) {
                    sideSheetBehavior.v(view, position, false);
                    return;
                }
                return;
}
