/*
 * Stand-in for the host platform's HisPageEnum: which page of a versioned entity a list shows.
 */
package kd.hr.hbp.common.constants.history;

public enum HisPageEnum {
    VERSION_LIST_PAGE
}
