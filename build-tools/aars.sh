#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in target/aars
# onto the class paths and makes R with Debian's aapt.
set -euo pipefail
target=target
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=() assets=(-A src/main/assets) packages=()
for scope in main test; do
  out="$target/classes"; [[ $scope == test ]] && out="$target/test-classes"
  for aar in "$target/aars/$scope"/*.aar; do
    [[ -e $aar ]] || continue
    name=$(basename "$aar" .aar)
    [[ $scope == test && -d "$target/aar-x/$name" ]] && continue
    dir="$target/aar-x/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [[ -e $jar ]] && unzip -q -o "$jar" -d "$out"
    done
    [[ $scope == test ]] && continue
    [[ -d $dir/res ]] && res+=(-S "$dir/res")
    [[ -d $dir/assets ]] && assets+=(-A "$dir/assets")
    if [[ -f $dir/classes.jar && -f $dir/AndroidManifest.xml ]]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      uses=$(unzip -p "$dir/classes.jar" | grep -a -c "${pkg//.//}/R\\$" || true)
      (( uses > 0 )) && packages+=("$pkg")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
