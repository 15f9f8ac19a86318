/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package com.zalnenex.blox.data;

public interface IQueryModel {

}
