// Stand-in for the image-gallery library (not served by the registries here): its colours.
package com.mzelzoghbi.zgallery.entities;

public enum ZColor {
    WHITE, BLACK
}
