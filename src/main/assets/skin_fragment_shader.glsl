precision mediump float;

uniform sampler2D uSampler;
// the skin's size in texels and the part's second-layer offset in texels
uniform vec2 uTextureSize;
uniform vec2 uSecondOffset;
uniform bool uPrimaryEnabled;
uniform bool uSecondEnabled;
uniform bool uGridOn;

varying vec2 vTextureCoord;

void main() {
    vec4 color = vec4(0.0);
    if (uPrimaryEnabled) {
        color = texture2D(uSampler, vTextureCoord);
    }
    if (uSecondEnabled) {
        // the texture is stored flipped, so rows further down the skin have smaller v
        vec4 second = texture2D(uSampler, vTextureCoord + vec2(uSecondOffset.x, -uSecondOffset.y) / uTextureSize);
        color = vec4(mix(color.rgb, second.rgb, second.a), max(color.a, second.a));
    }
    if (uGridOn) {
        vec2 inTexel = fract(vTextureCoord * uTextureSize);
        if (inTexel.x < 0.06 || inTexel.y < 0.06) {
            color.rgb *= 0.7;
        }
    }
    if (color.a == 0.0) {
        discard;
    }
    gl_FragColor = color;
}
