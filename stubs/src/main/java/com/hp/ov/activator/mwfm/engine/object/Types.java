// Stand-in for the workflow engine's marker interface of the case-packet variable types.
package com.hp.ov.activator.mwfm.engine.object;

public interface Types {
}
