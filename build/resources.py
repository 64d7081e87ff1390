#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR in target/aars: its classes (classes.jar, libs/*.jar) into target/classes, so that
   kotlinc, javac and surefire see them; its res/ into target/aar-res, with what Android 10's aapt2
   refuses mended on that copy (<macro>, android:lStar, -v30/-v31 folders).
2. Compiles those resources and src/main/res with Debian's aapt2 and links them against
   framework-res.apk into target/resources.ap_, pinning the ids that the committed R classes give
   (--stable-ids), and writes the R classes of the library packages into target/generated-sources/r
   (the committed com.renbelio.turboplus.R and androidx.recyclerview.R stay the ones compiled).
3. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
APP = "com.renbelio.turboplus"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED_R = {APP: "src/main/java/com/renbelio/turboplus/R.java",
               "androidx.recyclerview": "src/main/java/androidx/recyclerview/R.java"}


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("failed: %s\n%s%s" % (" ".join(cmd), result.stdout, result.stderr))


def unpack_aar(aar, classes, res_root):
    name = os.path.basename(aar)[:-4]
    package, res_dir = None, None
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as jar, zipfile.ZipFile(jar) as inner:
                    for member in inner.namelist():
                        if not member.endswith("/") and not member.startswith("META-INF/versions/") and (
                                not member.startswith("META-INF/") or member.endswith(".kotlin_module")):
                            inner.extract(member, classes)
            elif entry == "AndroidManifest.xml":
                package = re.search(r'package="([^"]+)"', z.read(entry).decode()).group(1)
            elif entry.startswith("res/") and not entry.endswith("/"):
                folder = entry.split("/")[1]
                if re.search(r"-v3\d\b", folder):
                    continue
                res_dir = os.path.join(res_root, name)
                z.extract(entry, res_dir)
        has_r = "R.txt" in z.namelist() and z.read("R.txt").strip()
    if res_dir:
        res_dir = os.path.join(res_dir, "res")
        mend_resources(res_dir)
    return package if has_r else None, res_dir


def mend_resources(res_dir):
    """What Android 10's aapt2 refuses: macros and android:lStar."""
    files = glob.glob(os.path.join(res_dir, "*", "*.xml"))
    macros = {}
    for f in files:
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2).strip()
    for f in files:
        text = open(f, encoding="utf-8").read()
        mended = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        for _ in range(5):
            mended = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], mended)
        mended = re.sub(r'\s*<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', mended)
        mended = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", mended)
        mended = re.sub(r'\s*android:lStar="[^"]*"', "", mended)
        if mended != text:
            open(f, "w", encoding="utf-8").write(mended)


def stable_ids(path):
    """aapt2 stable ids from the committed R classes: every resource keeps the id they give it."""
    lines = []
    for source in COMMITTED_R.values():
        kind = None
        for line in open(os.path.join(BASE, source), encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"int (\w+) = (\d+);", line)
            if m and kind != "styleable":
                lines.append("%s:%s/%s = 0x%08x" % (APP, kind, m.group(1), int(m.group(2))))
    open(path, "w").write("\n".join(sorted(set(lines))) + "\n")


def main():
    classes = os.path.join(TARGET, "classes")
    res_root = os.path.join(TARGET, "aar-res")
    compiled = os.path.join(TARGET, "compiled-res")
    generated = os.path.join(TARGET, "generated-sources", "r")
    for d in (res_root, compiled, generated):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    os.makedirs(classes, exist_ok=True)

    packages, zips = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        package, res_dir = unpack_aar(aar, classes, res_root)
        if package:
            packages.append(package)
        if res_dir:
            out = os.path.join(compiled, os.path.basename(aar)[:-4] + ".zip")
            run("aapt2", "compile", "--dir", res_dir, "-o", out)
            zips.append(out)
    app_zip = os.path.join(compiled, "app.zip")
    run("aapt2", "compile", "--dir", os.path.join(BASE, "src/main/res"), "-o", app_zip)

    ids = os.path.join(TARGET, "stable-ids.txt")
    stable_ids(ids)
    apk = os.path.join(TARGET, "resources.ap_")
    manifest = os.path.join(BASE, "src/main/AndroidManifest.xml")
    link = ["aapt2", "link", "-o", apk, "-I", FRAMEWORK, "--manifest", manifest, "--auto-add-overlay",
            "--stable-ids", ids, "--non-final-ids", "--java", generated, "--min-sdk-version", "21",
            "--target-sdk-version", "34", "--extra-packages", ":".join(sorted(set(packages)))]
    for z in zips + [app_zip]:
        link += ["-R", z]
    run(*link)
    for package in COMMITTED_R:
        os.remove(os.path.join(generated, package.replace(".", "/"), "R.java"))

    assets = os.path.join(TARGET, "assets")
    os.makedirs(assets, exist_ok=True)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=%s\n" % (apk, manifest, assets, APP))


main()
