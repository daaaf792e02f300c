package be.cyvarix.tordarex.models;

import be.cyvarix.model.DatabaseHelper;

/**
 * A parent row of an expandable list
 */
public class Parent extends DatabaseHelper.Model {
}
