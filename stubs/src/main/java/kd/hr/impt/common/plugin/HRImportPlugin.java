/*
 * Stand-in for the host platform's HRImportPlugin: the callbacks an HR import calls on its
 * plug-ins, in this order of an import run; each does nothing unless a plug-in overrides it.
 */
package kd.hr.impt.common.plugin;

public interface HRImportPlugin {
    default void afterLoadStartPage(AfterLoadStartPageEventArgs args) {
    }

    default void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs args) {
    }

    default void afterInitContext(AfterInitContextArgs args) {
    }

    default void beforeInitValidator(BeforeInitValidatorEventArgs args) {
    }

    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }

    default void afterF7Matched(AfterF7MatchedEventArgs args) {
    }

    default void afterDataTempStore(AfterDataTempStoreArgs args) {
    }

    default void afterConvertDynamicObjects(AfterConvertDynamicObjectsEventArgs args) {
    }

    default void beforeCallOperation(BeforeCallOperationEventArgs args) {
    }
}
