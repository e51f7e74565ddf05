#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars, and puts its classes.jar
   and libs/*.jar into target/classes (androidx.test's into target/test-classes), keeping
   META-INF/*.kotlin_module, so that Kotlin sees top-level functions.
2. Copies the AARs' resources (not those of the old com.android.support AARs) with the rewrites
   that Debian's aapt v1 needs, and runs aapt on them with the app's manifest, res and assets:
   R.java of the app and target/app.ap_ (the resource APK that Robolectric reads).
3. Writes each library's R class from its R.txt with the ids that aapt gave and the app's
   BuildConfig, compiles them into target/classes, and writes Robolectric's
   test_config.properties.
"""
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AARS = os.path.join(TARGET, "aars")
UNPACKED = os.path.join(TARGET, "aar")
CLASSES = os.path.join(TARGET, "classes")
TEST_CLASSES = os.path.join(TARGET, "test-classes")
GEN = os.path.join(TARGET, "generated-sources", "r")
APK = os.path.join(TARGET, "app.ap_")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
RES = os.path.join(ROOT, "src", "main", "res")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "siva.app.music7pro"
SKIPPED_RES = "com.android.support."
TEST_ONLY = "androidx.test."


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(UNPACKED, name)
    stamp = out + ".done"
    if os.path.exists(stamp):
        return out
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for member in z.namelist():
                if member.endswith("/") or member == "META-INF/MANIFEST.MF":
                    continue
                if member.startswith("META-INF/") and member.endswith((".SF", ".RSA", ".DSA")):
                    continue
                z.extract(member, TEST_CLASSES if name.startswith(TEST_ONLY) else CLASSES)
    open(stamp, "w").close()
    return out


ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ATTR_TAG = re.compile(r'<attr\s[^>]*name="android:[^>]*>')
FORMAT = re.compile(r'\s+format="[^"]*"')
PERCENT_DIMEN = re.compile(r'(<dimen\s+name="[^"]+"\s*>)\s*[-\d.]+%\s*(</dimen>)')
LSTAR = [re.compile(r'\s*<attr\s+name="android:lStar"\s*/>'),
         re.compile(r'\s*<item\s+name="android:lStar">[^<]*</item>'),
         re.compile(r'\s+android:lStar="[^"]*"')]
STYLEABLE = re.compile(r'<declare-styleable[^>]*>.*?</declare-styleable>', re.S)
ANDROID_ATTR = re.compile(r'\s*<attr\s+name="(android:[^"]+)"\s*/>')


def drop_repeated_attrs(block):
    seen = set()

    def keep_first(m):
        if m.group(1) in seen:
            return ""
        seen.add(m.group(1))
        return m.group(0)
    return ANDROID_ATTR.sub(keep_first, block.group(0))


def api_level(folder):
    m = re.search(r"-v(\d+)(?:-|$)", folder)
    return int(m.group(1)) if m else 0


def fixed_res(aar_dir):
    """A copy of the AAR's res that aapt v1 can read."""
    src = os.path.join(aar_dir, "res")
    dst = os.path.join(aar_dir, "res-aapt")
    if os.path.exists(dst):
        return dst
    os.makedirs(dst)
    for folder in sorted(os.listdir(src)):
        if api_level(folder) >= 31:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            target = os.path.join(dst, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(path, target)
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                text = ATTR_TAG.sub(lambda m: FORMAT.sub("", m.group(0)), text)
                text = STYLEABLE.sub(drop_repeated_attrs, text)
                text = PERCENT_DIMEN.sub(r"\g<1>0dp\2", text)
            if folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            for pattern in LSTAR:
                text = pattern.sub("", text)
            open(target, "w", encoding="utf-8").write(text)
    return dst


def manifest_package(aar_dir):
    text = open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


def inputs_digest(res_dirs):
    h = hashlib.sha256()
    for path in [MANIFEST, __file__] + res_dirs + [ASSETS]:
        for dirpath, _, files in sorted(os.walk(path)) if os.path.isdir(path) else [("", [], [path])]:
            for f in sorted(files):
                p = os.path.join(dirpath, f)
                if os.path.exists(p):
                    st = os.stat(p)
                    h.update(f"{p}:{st.st_size}:{st.st_mtime_ns}\n".encode())
    return h.hexdigest()


def read_symbols(path):
    """R.txt lines: '<int|int[]> <type> <name> <value>'."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(package, lib_symbols, app_symbols):
    types = {}
    for (rtype, name), (jtype, _) in lib_symbols.items():
        # An android: attribute that aapt v1 does not know (android:lStar) was dropped; its index
        # is that of the library's own attribute of the same name.
        key = (rtype, name if (rtype, name) in app_symbols else name.replace("_android_", "_"))
        if key in app_symbols:
            types.setdefault(rtype, []).append((jtype, name, app_symbols[key][1]))
    out = [f"package {package};", "public final class R {"]
    for rtype in sorted(types):
        out.append(f"  public static final class {rtype} {{")
        for jtype, name, value in sorted(types[rtype], key=lambda x: x[1]):
            out.append(f"    public static {jtype} {name} = {value};")
        out.append("  }")
    out.append("}")
    folder = os.path.join(GEN, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("\n".join(out) + "\n")


def main():
    os.makedirs(CLASSES, exist_ok=True)
    libs = []
    for aar in sorted(glob.glob(os.path.join(AARS, "*.aar"))):
        out = unpack(aar)
        if os.path.basename(aar).startswith((SKIPPED_RES, TEST_ONLY)):
            continue
        libs.append(out)
    res_libs = [d for d in libs if os.path.isdir(os.path.join(d, "res"))]
    res_dirs = ([RES] if os.path.isdir(RES) else []) + [fixed_res(d) for d in res_libs]
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n"
                f"android_resource_apk={APK}\n"
                f"android_custom_package={PACKAGE}\n")
    digest = inputs_digest(res_dirs)
    stamp = os.path.join(TARGET, "android-res.digest")
    if os.path.exists(stamp) and open(stamp).read() == digest and os.path.exists(APK):
        return
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST,
           "-I", FRAMEWORK, "-J", GEN, "-F", APK, "--output-text-symbols", GEN]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    app_symbols = read_symbols(os.path.join(GEN, "R.txt"))
    packages = {}
    for d in libs:
        r_txt = os.path.join(d, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            package = manifest_package(d)
            if package != PACKAGE:
                packages.setdefault(package, {}).update(read_symbols(r_txt))
    for package, symbols in packages.items():
        write_library_r(package, symbols, app_symbols)
    with open(os.path.join(GEN, *PACKAGE.split("."), "BuildConfig.java"), "w") as f:
        f.write(f"package {PACKAGE};\npublic final class BuildConfig {{\n"
                f"  public static final String BUILD_TYPE = \"release\";\n}}\n")
    sources = glob.glob(os.path.join(GEN, "**", "*.java"), recursive=True)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-d", CLASSES]
                   + sources, check=True)
    open(stamp, "w").write(digest)


if __name__ == "__main__":
    main()
