/*
 * Stand-in for the host platform's HRDataBaseList: the base of HR list plug-ins.
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public abstract class HRDataBaseList extends AbstractListPlugin {
}
