package app.settings;

public class AboutUsArgsMarker {
}
