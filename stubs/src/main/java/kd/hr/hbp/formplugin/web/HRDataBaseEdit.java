/*
 * Stand-in for the host platform's HRDataBaseEdit: the base of HR form plug-ins.
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class HRDataBaseEdit extends AbstractFormPlugin {
}
