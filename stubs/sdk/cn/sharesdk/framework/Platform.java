/** Stand-in for ShareSDK (not served here): the share target reported to PlatformActionListener. */
package cn.sharesdk.framework;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
