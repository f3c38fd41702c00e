/*
 * An interface that declares no methods and no constants.
 */
package com.lc.ibps.base.core.engine.script;

public interface IScript {
}
