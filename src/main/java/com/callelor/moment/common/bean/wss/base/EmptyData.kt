/*
 * Declares a class with no fields, so its instances carry no data.
 */
package com.callelor.moment.common.bean.wss.base

class EmptyData
