#!/usr/bin/env python3
"""Run by the build (generate-sources): android.py PROJECT_ROOT
1. Unpacks the classes of each AAR that maven-dependency-plugin copied into target/aars/main
   (target/aars/test) into target/classes (target/test-classes), so they are on the class paths.
2. Copies each AAR's res/, mended for Debian's aapt (older than these resources), and runs aapt
   once over src/main/res and those copies: R classes into target/generated-sources/r, the
   resource package into target/resources.ap_; and the BuildConfig classes that a Gradle
   build would generate for the app and its home module (a release build).
3. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric."""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1])
target = os.path.join(root, "target")
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
framework = "/usr/share/android-framework-res/framework-res.apk"
packages = ["com.callelor.moment.home", "com.callelor.moment.common"]


def unpack(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if not name.endswith("/") and not name.endswith("module-info.class"):
                z.extract(name, dest)


def mend(src, dest):
    """Copies an AAR's res/ in a form Debian's aapt (framework API 29) reads."""
    for d in os.listdir(src):
        v = re.search(r"-v(\d+)(-|$)", d)
        if v and int(v.group(1)) >= 30:
            continue  # names framework resources newer than aapt's framework-res
        shutil.copytree(os.path.join(src, d), os.path.join(dest, d))
        if not d.startswith("values"):
            continue
        for f in os.listdir(os.path.join(dest, d)):
            p = os.path.join(dest, d, f)
            text = open(p, encoding="utf-8").read()
            new = re.sub(r"<id\s+name=", '<item type="id" name=', text)
            new = re.sub(r'(<item type="id" name="[^"]*")\s*>\s*</id>', r"\1/>", new)
            new = re.sub(r'<attr (?:format="[^"]*" )?(name="android:translation[XYZ]")(?: format="[^"]*")?', r"<attr \1", new)
            new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)


res_dirs = []
for d in ("aar-res", "classes"):  # no class of a file since left out stays behind
    shutil.rmtree(os.path.join(target, d), ignore_errors=True)
for kind, classes in (("main", "classes"), ("test", "test-classes")):
    folder = os.path.join(target, "aars", kind)
    for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            names = set(z.namelist())
            tmp = os.path.join(target, "aar-res", aar[:-4])
            z.extractall(tmp, [n for n in names if n.startswith(("res/", "libs/")) or n in
                               ("classes.jar", "R.txt", "AndroidManifest.xml")])
        for jar in ["classes.jar"] + sorted(n for n in names if n.startswith("libs/") and n.endswith(".jar")):
            if jar in names:
                unpack(os.path.join(tmp, jar), os.path.join(target, classes))
        rtxt = os.path.join(tmp, "R.txt")
        if os.path.isdir(os.path.join(tmp, "res")):
            mend(os.path.join(tmp, "res"), os.path.join(tmp, "mended"))
            res_dirs.append(os.path.join(tmp, "mended"))
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(re.search(r'package="([^"]+)"', open(os.path.join(tmp, "AndroidManifest.xml")).read()).group(1))

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest,
       "-I", framework, "--extra-packages", ":".join(dict.fromkeys(packages)), "-F", apk]
for d in [os.path.join(root, "src/main/res")] + res_dirs:
    if os.path.isdir(d):
        cmd += ["-S", d]
if os.path.isdir(os.path.join(root, "src/main/assets")):
    cmd += ["-A", os.path.join(root, "src/main/assets")]
subprocess.run(cmd, check=True)
for package in ["com.callelor.moment", "com.callelor.moment.home"]:
    with open(os.path.join(gen, *package.split("."), "BuildConfig.java"), "w") as f:
        f.write(f"package {package};\n\npublic final class BuildConfig {{\n"
                "  public static final boolean DEBUG = false;\n"
                "  public static final String BUILD_TYPE = \"release\";\n}\n")

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n"
            "android_custom_package=com.callelor.moment\n")
