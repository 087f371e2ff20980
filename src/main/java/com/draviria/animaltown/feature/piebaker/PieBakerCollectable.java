package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.db.Collectable;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pie baker upgrade (helper, special item or energy item), read from the collectables table.
 */
@DatabaseTable(tableName = "collectables")
public class PieBakerCollectable extends Collectable {
}
