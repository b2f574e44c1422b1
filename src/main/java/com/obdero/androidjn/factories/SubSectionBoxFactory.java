package com.obdero.androidjn.factories;

/**
 * Sub-section boxes of a section screen (e.g. the weekend opinion box): the same collapsible
 * boxes as CollapsibleSectionFactory, whose getView(context, boxes, autoClose) builds them.
 */
public class SubSectionBoxFactory extends CollapsibleSectionFactory {
}
