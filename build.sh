set -e
npm ci
mvn -q dependency:copy-dependencies
cap=node_modules/@capacitor/android/capacitor/src/main
mkdir -p target/gen
for a in target/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
sed -i 's/<id /<item type="id" /g' target/dependency/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $cap/res $res \
  -I target/dependency/android-all-*.jar -A src/main/assets -A $cap/assets -F target/app.ap_ -J target/gen \
  --custom-package com.getcapacitor.android --extra-packages ${pkgs#:}
javac -d target/classes -cp "target/classes:target/dependency/*" $(find $cap/java target/gen -name '*.java')
mvn test -Dmaven.compiler.source=8 -Dmaven.compiler.target=8
