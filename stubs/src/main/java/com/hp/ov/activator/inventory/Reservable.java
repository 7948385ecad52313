// Stand-in for the inventory's reservable object: the engine hands such objects in, nothing here implements it.
package com.hp.ov.activator.inventory;

public interface Reservable {

	long get__uniqueid();
}
