/*
 * Callback contract with a plain change notice and a flagged update carrying parameters.
 */
package ui.modules;

public interface ModuleCallback {
    void onChanged();
    void onUpdate(int changeFlags, Object params);
}
