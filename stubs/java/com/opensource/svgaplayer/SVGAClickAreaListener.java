// Stand-in for SVGAPlayer-Android (not served here): told the key of a clicked dynamic area.
package com.opensource.svgaplayer;

public interface SVGAClickAreaListener {

    void onClick(String clickKey);
}
