/*
 * Declares a class with no properties, constructor parameters or members.
 */
package com.callelor.moment.common.bean.base

class EmptyBean
