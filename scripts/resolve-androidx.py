#!/usr/bin/env python3
"""Run by hand, not by the build: walks the POM graph of the androidx roots in the pom.xml below
and prints the flat list of androidx artifacts (highest version met, packaging as type) that
pom.xml pins between its androidx markers, plus the non-androidx artifacts met (on stderr).
Usage: scripts/resolve-androidx.py group:artifact:version ... (the roots)"""
import re, sys, os, urllib.request, xml.etree.ElementTree as ET

BASE = "https://repo.maven.apache.org/maven2/"
CACHE = "/tmp/pomcache"
NS = "{http://maven.apache.org/POM/4.0.0}"

def vkey(v):
    return [(int(x), "") if x.isdigit() else (-1, x) for x in re.split(r"[.\-]", v)]

def pom(g, a, v):
    path = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    local = os.path.join(CACHE, path.replace("/", "_"))
    if not os.path.exists(local):
        try:
            with urllib.request.urlopen(BASE + path) as r:
                data = r.read()
        except Exception as e:
            print(f"# not served: {g}:{a}:{v}: {e}", file=sys.stderr)
            return None
        with open(local, "wb") as out:
            out.write(data)
    return ET.parse(local).getroot()

def text(el, tag):
    c = el.find(NS + tag)
    return c.text.strip() if c is not None and c.text else None

def main(roots):
    best, packaging, others = {}, {}, {}
    todo = list(roots)
    while todo:
        g, a, v = todo.pop()
        key = (g, a)
        if key in best and vkey(best[key]) >= vkey(v):
            continue
        root = pom(g, a, v)
        if root is None:
            continue
        best[key] = v
        packaging[key] = text(root, "packaging") or "jar"
        deps = root.find(NS + "dependencies")
        for d in ([] if deps is None else deps.findall(NS + "dependency")):
            scope = text(d, "scope") or "compile"
            if scope not in ("compile", "runtime") or text(d, "optional") == "true":
                continue
            dg, da, dv = text(d, "groupId"), text(d, "artifactId"), text(d, "version")
            dv = (dv or "").strip("[]()").split(",")[0]
            if dg.startswith("androidx."):
                todo.append((dg, da, dv))
            else:
                k = (dg, da)
                if k not in others or vkey(others[k]) < vkey(dv):
                    others[k] = dv
    for (g, a), v in sorted(best.items()):
        aar = "<type>aar</type>" if packaging[(g, a)] == "aar" else ""
        test = "<scope>test</scope>" if g.startswith("androidx.test") or a.startswith("ui-test") or a == "work-testing" else ""
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{aar}{test}"
              "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    print("# non-androidx:", file=sys.stderr)
    for (g, a), v in sorted(others.items()):
        print(f"#   {g}:{a}:{v}", file=sys.stderr)

if __name__ == "__main__":
    main([tuple(s.split(":")) for s in sys.argv[1:]])
