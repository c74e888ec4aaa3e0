package com.solvirix.pivot.view;

class EmptyHolder {
}
