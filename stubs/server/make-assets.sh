#!/bin/sh
# Stand-in stub for the vendor's CMS server: rebuilds the app's bundled copy of the user app's content
# (src/main/assets/contents.json and contents.zip, app "sample", language "it") from stubs/server/data,
# the zip byte for byte as the stub serves it. Run from the project root; needs javac, curl and Gson.
set -e
GSON=${GSON:-$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar}
OUT=$(mktemp -d)
javac -cp "$GSON" -d "$OUT" stubs/server/java/stub/cms/*.java
java -cp "$OUT:$GSON" stub.cms.CmsStubServer 8095 stubs/server/data > "$OUT/log" &
PID=$!
sleep 2
curl -sf http://127.0.0.1:8095/projects/sample/1/it/release/v2/contents.zip -o src/main/assets/contents.zip || { kill $PID; exit 1; }
kill $PID
sed 's#${BASE}#https://static.cms-vendor.example/#g' stubs/server/data/projects/sample/it/contents.json > src/main/assets/contents.json
sha1sum src/main/assets/contents.json src/main/assets/contents.zip
