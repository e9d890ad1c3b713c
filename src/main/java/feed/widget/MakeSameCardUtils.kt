/*
 * Holds MakeSameCardUtils, a memberless class whose private constructor blocks outside
 * instantiation.
 */
package feed.widget

class MakeSameCardUtils private constructor() {


}
