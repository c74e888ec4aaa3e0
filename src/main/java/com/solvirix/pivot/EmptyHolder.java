/*
 * Class with no members that can be created only inside this package.
 */
package com.solvirix.pivot;

class EmptyHolder {

}
