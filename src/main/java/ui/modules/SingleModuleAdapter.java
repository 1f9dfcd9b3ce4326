/*
 * ModuleAdapter over ModuleEntry items that passes null to super, so setPresenterSelector can then
 * install a CompletableFactory.
 */
package ui.modules;

import android.app.Activity;

import java.util.List;

import factories.CompletableFactory;

public final class SingleModuleAdapter<MODULE extends ModuleEntry>
    extends ModuleAdapter {

    public SingleModuleAdapter(List<MODULE> moduleList, Activity activity) {
        super(moduleList, activity, null);
        setPresenterSelector(new CompletableFactory(5));
    }
}
