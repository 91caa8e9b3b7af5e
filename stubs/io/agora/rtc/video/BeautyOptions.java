// Stand-in for Agora's RTC SDK (its served build needs a native engine the JVM cannot load): the beauty filter's options.
package io.agora.rtc.video;

public class BeautyOptions {
    public float lighteningLevel;
}
